/*
 * Collects the settings for a JmxResource through chained setters and passes them to the
 * JmxResource constructor in build(). Adapter kind, resource kind and name come from the
 * constructor. Identifiers and metric domains build up in collections that are created on first
 * use.
 */
package com.vmware.vcops.metrics;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

/**
 * Builder for a JmxResource.  use the newBuilder function to get an instance of the builder.
 */
public class Builder {
	private String name;
	private String instanceId;
	private String adapterKind;
	private String resourceKind;
	private String host;
	private Map<String, String> idMap;
	private Callable<Serializable> callable;
	private Set<String> metricDomains;
	
	public Builder(String adapterKind, String resourceKind, String name) {
		this.name = name;
		this.adapterKind = adapterKind;
		this.resourceKind = resourceKind;
	}
	
	public Builder name(String name) { this.name = name; return this; }
	
	public Builder collectCallable(Callable<Serializable> callable) { this.callable = callable; return this; }
	
	public Builder instanceId(String instanceId) { this.instanceId = instanceId; return this; }
	
	public Builder host(String host) { this.host = host; return this; }
	
	/**
	 * The map is created on the first call, so a builder that never calls addId passes a null map.
	 * A repeated key replaces the earlier value.
	 */
	public Builder addId(String key, String value) { 
		if (idMap == null)
			idMap = new HashMap<>();
		idMap.put(key, value); 
		
		return this;
	}
	
	/**
	 * Duplicate domains collapse into one because they are held in a HashSet. Insertion order is
	 * not kept in the built array.
	 */
	public Builder addMetricDomain(String metricDomain) {
		if (metricDomains == null)
			metricDomains = new HashSet<>();
		metricDomains.add(metricDomain);
		
		return this;
	}
	
	public JmxResource build() {
		// With no domains added, null is passed rather than an empty array. The map is passed by
		// reference, so a later addId on this builder also changes resources it already built.
		return new JmxResource(this.adapterKind, this.resourceKind, this.name, this.instanceId, this.host, this.idMap, metricDomains == null ? null : metricDomains.toArray(new String[metricDomains.size()]), callable);
	}

}
