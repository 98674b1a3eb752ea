/*
 * Names the JMX domains, ObjectName keys and RMI server name that the publishing and collection
 * code share.
 */
package com.vmware.vcops.metrics;

public class JmxMetricConstants {
	/**
	 * Used both when registering resources and in the remote query pattern "domain:*".
	 */
	public static final String RESOURCE_DOMAIN = "com.vmware.vcops.resource";
	public static final String METRIC_DOMAIN = "com.vmware.vcops.metric";
	public static final String NAME_KEY = "name";
	public static final String ADAPTER_KIND_KEY = "ak";
	public static final String RESOURCE_KIND_KEY = "rk";
	public static final String INSTANCE_KEY = "uuid";
	public static final String TAG_KEY = "tag";
	public static final String JMX_SERVER_NAME = "jmxrmi";
	
}
