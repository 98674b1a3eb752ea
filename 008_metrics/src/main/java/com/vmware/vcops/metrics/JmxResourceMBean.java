/*
 * Management interface that lets JmxResource register as a standard MBean. Collectors use it to
 * create remote proxies.
 */
package com.vmware.vcops.metrics;

public interface JmxResourceMBean {

	public abstract String getObjectName();

	public abstract String getName();

	public abstract String getInstanceId();
	
	public abstract String getHost();

	public abstract String getAdapterKind();

	public abstract String getResourceKind();

	public abstract String[] getIdentifiers();

	public abstract String getIdentifierValue(String key);
	
	public abstract String[] getMetricDomains();
	
	/**
	 * Called remotely through the proxy, so the returned object has to be serializable to cross
	 * the connection.
	 */
	public abstract Object collectMetrics() throws Exception;

	public abstract int getCollectCount();

	public abstract long getCollectLastCalled();	
}
