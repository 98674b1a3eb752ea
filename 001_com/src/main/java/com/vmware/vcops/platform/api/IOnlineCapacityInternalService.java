package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.onlineCapacity.CapacityTimeSeriesQueryResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.ResourcesCapacityResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.TimeSeriesDataType;

import java.util.Map;
import java.util.UUID;

/**
 * For internal use only. It collects capacity-related analytics data for data warehouse
 * We do asynchronous sync in the background and cache result in OnlineCapacityCache
 *
 */
public interface IOnlineCapacityInternalService {
    /**
     * Get the future day at which the resource needs increase beyond the future usable capacity
     */
    ResourcesCapacityResult getResourcesTimeRemaining(Map<Integer, UUID> resourceKindAdapterMap);

    /**
     * Get the future day at which the future needs increase beyond the usable capacity for each day 1 - 30 days
     */
    ResourcesCapacityResult getResourcesCapacitySummary(Map<Integer, UUID> resourceKindAdapterMap);

    /**
     * Get the historical total need
     */
    CapacityTimeSeriesQueryResult getTotalNeedTimeSeriesData(
        ResourceKeyUuid resourceKey, TimeSeriesDataType timeSeriesDataType, int daysBack);

    /**
     * Get the historical usable capacity
     */
    CapacityTimeSeriesQueryResult getUsableCapacityHistoricData(
        ResourceKeyUuid resourceKey, TimeSeriesDataType timeSeriesDataType, int daysBack);
    

    /**
     * Syncs all users and resource kinds
     */
    PlatformResult performLocalSync();
}
