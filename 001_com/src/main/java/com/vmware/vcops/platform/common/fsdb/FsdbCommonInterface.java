package com.vmware.vcops.platform.common.fsdb;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.param.MPLoadParam;
import com.vmware.vcops.platform.api.model.common.result.AvailableMetrics;
import com.vmware.vcops.platform.api.model.common.result.AvailableResources;
import com.vmware.vcops.platform.api.model.common.result.DataPointMapResult;
import com.vmware.vcops.platform.api.model.common.result.DegradedResult;
import com.vmware.vcops.platform.api.model.common.result.DistributedTasksResult;
import com.vmware.vcops.platform.api.model.common.result.FsdbRedundancyZones;
import com.vmware.vcops.platform.api.model.common.result.LoadMetricProcessorResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceAttributeLastValueResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceAvailableMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.ResourceMetricDataPoints;
import com.vmware.vcops.platform.api.model.common.result.ResourceMetricsResult;
import com.vmware.vcops.platform.api.model.common.result.TimeRangeResult;
import com.vmware.vcops.platform.common.fsdb.model.request.ActiveMetricsRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.AvailableMetricsRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.AvailableResourcesRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.AvailableTimeRangeRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.FsdbObservationsParam;
import com.vmware.vcops.platform.common.fsdb.model.request.LastDataPointRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.MetricDataRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.ResourceAvailableMetricsRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.ResourceMetricDataRequest;
import com.vmware.vcops.platform.common.fsdb.model.request.SaveFileContentParam;
import com.vmware.vcops.service.mpstore.MetricProcessorInfo;
import com.vmware.vcops.service.mpstore.RetrieveMetricProcessorResult;

import java.util.Map;
import java.util.Set;

/**
 * Platform interface for interacting with FSDB server and storage agent
 *
 */
public interface FsdbCommonInterface {

    /**
     * Save metric observations to FSDB server
     *
     * @param param
     * @return
     */
    PlatformResult saveObservations(FsdbObservationsParam param);

    /**
     * Delete resource specific data including historical metric data and available metric ids from FSDB
     *
     * @param resourceId
     * @return
     */
    PlatformResult deleteResourceData(int resourceId);

    /**
     * Retrieves the list of available resources in FSDB based on the request
     *
     * @param request
     * @return
     */
    AvailableResources getAvailableResources(AvailableResourcesRequest request)
            throws Exception;

    /**
     * Retrieves the list of available metrics of the resources
     *
     * @param request
     * @return
     */
    AvailableMetrics getAvailableMetrics(AvailableMetricsRequest request);

    /**
     * Get available metrics by resource identifiers
     *
     * @param resourceIds
     * @param request
     * @return
     */
    ResourceAvailableMetricsResult getResourceAvailableMetrics(Set<Integer> resourceIds,
            ResourceAvailableMetricsRequest request);

    /**
     * Retrieve the available time range for the resources
     *
     * @param request
     * @return
     */
    TimeRangeResult getAvailableTimerange(AvailableTimeRangeRequest request) throws Exception;

    /**
     * Retrieve data points for the resources
     *
     * @param request
     * @return
     */
    ResourceMetricDataPoints getResourceDataPoints(Set<Integer> resourceIds, ResourceMetricDataRequest request);

    /**
     * Retrieve last data points for the resources
     * @param resourceIds
     * @param request
     * @return
     */
    ResourceAttributeLastValueResult getLastDataPoints(Set<Integer> resourceIds, LastDataPointRequest request);

    /**
     * Retrieves the historical metric data based on the request
     *
     * @param request
     * @return
     */
    DataPointMapResult getMetricData(MetricDataRequest request);

    /**
     * Save file content as byte array to FSDB server
     *
     * @param param
     * @return
     */
    PlatformResult saveFileContent(SaveFileContentParam param);

    /**
     * Region thread pool degradation detection
     *
     * @return
     */
    DegradedResult isStorageThreadPoolDegradated();

    /**
     * Get the information on the current redundancy zone including overall zone ready state
     *
     * @return
     */
    FsdbRedundancyZones getRedundancyZone();

    /**
     * Retrieve the list of running distributed tasks
     *
     * @return
     */
    DistributedTasksResult getRunningDistributedTasks();

    /**
     * Reorganize FSDB for the new slice if all the FSDB data nodes are in sync
     *
     * @param newSliceName
     * @return
     */
    PlatformResult renameSlice(String newSliceName);

    /**
     * Retrieves active metrics of specific service
     *
     * @param resourceIds
     * @param request
     * @return
     */
    ResourceMetricsResult getActiveMetrics(Set<Integer> resourceIds, ActiveMetricsRequest request);

    /**
     * Load metric processors into FSDB.
     *
     * @param paramMap
     * @return
     */
    LoadMetricProcessorResult batchLoadMetricProcessors(Map<Integer, MPLoadParam> paramMap);

    /**
     * Retrieve all or a subset of metric processors from FSDB for a requested resource
     *
     * @param resourceId
     * @param mpNames
     * @return
     */
    RetrieveMetricProcessorResult retrieveMetricProcessors(int resourceId, Set<String> mpNames);

    /**
     * Update the metric processors in FSDB
     *
     * @param resourceId
     * @param mpInfos
     * @return
     */
    PlatformResult updateMetricProcessors(int resourceId, Map<String, MetricProcessorInfo> mpInfos);

    /**
     * Delete all or a subset of metric processors from FSDB for a requested resource
     *
     * @param resourceId
     * @param mpNames
     * @return
     */
    PlatformResult deleteMetricProcessors(int resourceId, Set<String> mpNames);
}
