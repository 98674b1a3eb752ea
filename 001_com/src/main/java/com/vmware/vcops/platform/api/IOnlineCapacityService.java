package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.onlineCapacity.ApplicableForOnlineCapacityQueryParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.ApplicableForOnlineCapacityResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.CapacitySummaryParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.CapacityTimeSeriesQueryParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.CapacityTimeSeriesQueryResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.ForecastConfidenceIntervalQueryParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.ForecastConfidenceIntervalResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.LocalizedResourceContainerNamesQueryParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.LocalizedResourceContainerNamesResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.ResourcesCapacityResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.RightSizingVMsParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.RightSizingVMsResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.TimeRemainingDerivationQueryParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.TimeRemainingDerivationResult;
import com.vmware.vcops.platform.api.model.onlineCapacity.TotalNeedMetricKeysQueryParam;
import com.vmware.vcops.platform.api.model.onlineCapacity.TotalNeedMetricKeysResult;

/**
 * User-accessible readonly API for capacity analytics data This interface provides access to the Online Capacity Cache that
 * stores the results of online capacity calculation. If the required results are not yet in the cache, we will perform full
 * calculation when onlineCalculation = FORCED_CALCULATION or return cached results "as-is" if calculate = NEVER.
 *
 */
public interface IOnlineCapacityService
{
    /**
     * Get the future usable capacity available and future needs to forecast the time remaining. This is repeated for 1 to
     * 300 days into the future. To compute this, some business warehouse data points are interpolated so that we can generate
     * 301 data points for future usable capacity available and future needs
     * 
     * @param summaryParam the summary query parameters
     * @return capacity hash table containing CapacityData
     */
    public ResourcesCapacityResult getResourcesCapacitySummary(CapacitySummaryParam summaryParam);

    /**
     * Get historic usable capacity
     * 
     * @param queryParam specification of the resource object to be returned
     * @return time series data object that contains the result of the query
     */
    public CapacityTimeSeriesQueryResult getUsableCapacityHistoricData(CapacityTimeSeriesQueryParam queryParam);

    /**
     * Get the days where future needs increase beyond the future usable capacity for each day 1 to 300 days.
     * 
     * @param summaryParam the summary query parameters
     * @return capacity hash table containing CapacityData
     */
    public ResourcesCapacityResult getResourcesTimeRemaining(CapacitySummaryParam summaryParam);

    /**
     * Get historic total need
     * 
     * @param queryParam specification of the resource object to be returned
     * @return time series data object that contains the result of the query
     */
    public CapacityTimeSeriesQueryResult getTotalNeedTimeSeriesData(CapacityTimeSeriesQueryParam queryParam);

    /**
     * Get right-size VMs.
     *
     * @param param The parameters.
     * @return The result.
     */
    RightSizingVMsResult getRightSizingVms(RightSizingVMsParam param);

    /**
     * For a list of resource kind, get the list of supported total need metric keys
     */
    TotalNeedMetricKeysResult getResourceKindsTotalNeedMetricKeys(TotalNeedMetricKeysQueryParam queryParam);

    /**
     * Derive time to remaining for one/more resources. Result is returned per resource kind.
     * Calculates the number of days to exhaustion by computing the intersection between two lines - the linear regression line for total need and the limit line.
     * 
     * @param param input
     * @return result
     */
    public TimeRemainingDerivationResult deriveResourcesTimeRemaining(TimeRemainingDerivationQueryParam param);

    /**
     * Get the forecast confidence interval inputs given the total need metric keys
     * @param forecastConfidenceIntervalQueryParam metric keys per resource kind with their corresponding data points
     * @return capacity sum of squares inputs
     */
    public ForecastConfidenceIntervalResult getResourcesForecastConfidenceInterval(
        ForecastConfidenceIntervalQueryParam forecastConfidenceIntervalQueryParam);
    
    /**
     * Checks if the resource uuid is applicable for online capacity analytics
     * 
     * @param query
     */
    public ApplicableForOnlineCapacityResult isApplicableForOnlineCapacity(ApplicableForOnlineCapacityQueryParam query);
    
    /**
     * Get the localized names of resource containers
     */
    LocalizedResourceContainerNamesResult getLocalizedResourceContainerNames(LocalizedResourceContainerNamesQueryParam query);
}
