/*
 * Declares lookups of capacity metric configs by adapter id and resource kind, in MetricConfig and
 * MetricConfigInt forms, plus clear operations keyed by adapter, resource kinds or metric keys.
 */
package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.service.analytics.MetricConfig;
import com.vmware.vcops.service.analytics.server.MetricConfigInt;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

public interface ICapacityMetricConfigRetriever {
	public Map<ResourceKindKey, Map<String, MetricConfig>> getMetricConfigForResourceKind(UUID adapterId, Set<ResourceKindKey> resKindKeys);
	
	public Map<String, MetricConfig> getCapacityMPConfigs(UUID adapterId, ResourceKindKey resKindKey);

	public Map<String, MetricConfigInt> getCapacityMPConfigInts(UUID adapterId, ResourceKindKey resKindKey);
	
	/**
	 * The three clearAllCapacityMPConfigs overloads take no argument, an adapter id, or an adapter
	 * id with a set of resource kinds.
	 */
	public void clearAllCapacityMPConfigs();
	
	public void clearAllCapacityMPConfigs(UUID adapterId);
	
	public void clearAllCapacityMPConfigs(UUID adapterId, Set<ResourceKindKey> resKindKeys);
	
	public void clearCapacityMPConfigsForDeletedMetrics(Set<Integer> metricKeys);
}
