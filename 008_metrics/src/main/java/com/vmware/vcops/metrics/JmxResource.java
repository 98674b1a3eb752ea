/*
 * Holds the fixed descriptive fields of a resource and exposes them through JmxResourceMBean.
 * collectMetrics delegates to the supplied Callable and records how many times it was called and
 * when.
 */
package com.vmware.vcops.metrics;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * A resource exposed as an MBean so that its metrics can be collected over JMX.
 * 
 * Create an instance of this class with the builder, then publish it with the 
 * helper methods in ComponentMetrics.
 */
public class JmxResource implements JmxResourceMBean {
	
	private final String name;
	private final String instanceId;
	private final String adapterKind;
	private final String resourceKind;
	private final String host;
	private final Callable<Serializable> callable;
	private final Map<String, String> idMap;
	private final String[] metricDomains;
	/**
	 * Changed only by collectMetrics; it and collectLastCalled stay 0 until the first call.
	 */
	private int collectCount;
	private long collectLastCalled;
	
	public static Builder newBuilder(String adapterKind, String resourceKind, String name) { 
		return new Builder(adapterKind, resourceKind, name);
	}
	
	public JmxResource(String adapterKind, String resourceKind, String name, String instanceId, String host, Map<String,String> idMap, String[] metricDomains, Callable<Serializable> callable) {
		this.name = name;
		this.instanceId = instanceId;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
		this.host = host;
		this.idMap = idMap;
		this.metricDomains = metricDomains;
		this.callable = callable;
	}

	@Override
	public String getObjectName() { return null; }
	
	@Override
	public String getName() { return this.name; }
	
	@Override
	public String getInstanceId() { return this.instanceId; }
	
	@Override
	public String getHost() { return this.host; }
	
	@Override
	public String getAdapterKind() { return this.adapterKind; }
	
	@Override
	public String getResourceKind() { return this.resourceKind; }
	
	@Override
	public String[] getIdentifiers() {
		// Returns an empty array when no identifiers were added. The key order follows the HashMap
		// and is not fixed.
		return (idMap == null) ? new String[0] : idMap.keySet().toArray(new String[0]);
	}
	
	@Override
	public String getIdentifierValue(String key) {
		return (idMap == null) ? null : idMap.get(key);
	}
	
	@Override 
	public String[] getMetricDomains() {
		// Returns the stored array itself, which is null when no domain was added through Builder.
		return this.metricDomains;
	}
	
	@Override
	public Object collectMetrics() throws Exception {
		// The count and timestamp are updated before the callable runs, so a call that throws
		// still counts. For example, two calls with the second one throwing leave the count at 2.
		collectCount++;
		collectLastCalled = System.currentTimeMillis();
		// Without a callable this returns null, which ComponentMetrics passes on to its
		// CollectCallable.
		return (callable != null) ? callable.call() : null;
	}
	
	@Override
	public int getCollectCount() { return this.collectCount; }
	
	@Override
	public long getCollectLastCalled() { return this.collectLastCalled; }
}
