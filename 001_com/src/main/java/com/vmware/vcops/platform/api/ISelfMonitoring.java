package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.param.DataCountsParam;
import com.vmware.vcops.platform.api.model.common.param.MetricValuesParam;
import com.vmware.vcops.platform.api.model.common.param.ResourceSearchParam;
import com.vmware.vcops.platform.api.model.common.param.collectorGroup.CollectorsGroupsSearchParam;
import com.vmware.vcops.platform.api.model.common.result.DataCountsResult;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesResult;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.api.model.common.result.Result;
import com.vmware.vcops.platform.api.model.common.result.collectorGroup.CollectorsGroupsResult;
import com.vmware.vcops.platform.api.model.selfmonitoring.CollectorInfo;

import java.util.List;

/**
 * System monitoring REST services implemented on the switchboard, used to retrieve current system status.
 * 
 */
public interface ISelfMonitoring {
    /**
     * Retrieve Resource Data.
     * 
     * @param param System monitoring resources search parameter
     * @return The resource data matching the parameter.
     */
    Resources getResourcesInfo(ResourceSearchParam param);

    /**
     * Retrieve Metric Value Data.
     * 
     * @param metricValuesParam System monitoring metric value parameter.
     * @return The metric values matching the parameter.
     */
    MetricValuesResult getMetricsInfo(MetricValuesParam metricValuesParam);

    /**
     * Retrieve latest Value for Collector Data (Heart Beat, IP, name, id).
     * 
     * @return The latest collectors inventory info 
     */
    Result<List<CollectorInfo>> getCollectorsInfo();

    /**
     * Retrieve Data Count Info.
     * 
     * @param dataCountsParam data count parameter.
     * @return The data counts matching the parameter. 
     */
    DataCountsResult getDataCountsInfo(DataCountsParam dataCountsParam);

    /**
     * Retrieve Collector Groups Data.
     * 
     * @param collectorsGroupsSearchParam System monitoring collector group parameter.
     * @return The collector group data matching the parameter.
     */
    CollectorsGroupsResult getCollectorGroups(CollectorsGroupsSearchParam collectorsGroupsSearchParam);
}
