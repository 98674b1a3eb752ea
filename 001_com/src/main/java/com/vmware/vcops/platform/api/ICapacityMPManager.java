/*
 * Declares a manager that builds string-keyed metric processors for one adapter kind and resource
 * kind from metric configs and a data time period, and that reports its task queue size and shuts
 * down its tasks.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.analytics.model.IMetricProcessor;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.service.analytics.TimePeriod;
import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.util.Map;

public interface ICapacityMPManager {
	public Map<String, IMetricProcessor> createMPs(int adapterKindKey, ResourceKindKey resourceKind, Map<String, MetricConfigInt> metricsToProcess, TimePeriod dataObjective);
	
	public void shutdownTasks();
	
	public int getTaskQueueSize();
}
