package com.vmware.vcops.platform.api;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.common.param.ResourceDataPointsParam;
import com.vmware.vcops.platform.api.model.common.result.DataPoints;
import com.vmware.vcops.platform.api.model.common.result.DataPointsRolledUp;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesResult;
import com.vmware.vcops.platform.api.model.statistics.TrendSetting;
import com.vmware.vcops.platform.capacity.CapacityComputeScope;
import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.metric.CapacityComputationPhase;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * PlatformService API for capacity and demand service.
 */
public interface CapacityService {

    /**
     * Invokes computations for capacity and demand services.
     * 
     * @param oid
     *            - resource id
     * @param endTime
     *            of the computation
     * @param scope
     *            of computation. e.g Demand, Capacity etc.
     * @param computationPhase
     *            the computation phase
     * @return Result of the invocation
     */
    PlatformResult invokeCapacityComputations(UUID oid, Date endTime, CapacityComputeScope scope,
            CapacityComputationPhase computationPhase);

    /**
     * Invokes pre-computations for capacity and demand services.
     * 
     * @param oid
     *            - resource id
     * @param endTime
     *            of the computation
     * @param computeRange
     *            the pre-computation range
     * @param bufferTime
     *            buffer time in ms
     * @return Result of the invocation
     */
    PlatformResult invokeCapacityPrecomputations(UUID oid, Date endTime, Integer computeRange,
            Long bufferTime);

    /**
     * Get data points for the given resource and metric
     * 
     * @param param
     *            - param to be used to construct a key on the metric store
     * @param projectIds
     *            - allocation project ids
     * @param trendSetting
     *            - trend settings provided by client
     * @return DataPointsRolledUp
     */
    DataPointsRolledUp getForecastDataPoints(ResourceDataPointsParam param, String[] projectIds,
            TrendSetting trendSetting);

    /**
     * Get trend data points for the given resource and metric and model points.
     * 
     * @param param
     *            - param to be used to construct a key on the metric store
     * @param dataPoints
     *            the model and trend points
     * @param projectIds
     *            - allocation project ids
     * @param trendSetting
     *            - trend settings provided by client
     * @return DataPointsRolledUp
     */
    DataPointsRolledUp getForecastDataPoints(ResourceDataPointsParam param, DataPoints dataPoints,
            String[] projectIds, TrendSetting trendSetting);

    /**
     * Invoke the waitForCapacityComputationsToComplete logic on each node. This function waits for
     * capacity computations to complete.
     * 
     * @return Result indicates if the waitForCapacityComputationsToComplete logic was run. It does
     *         not indicate the status of capacity computations.
     */
    PlatformResult invokeWaitForCapacityComputationsToComplete();

    /**
     * Invoke the waitForCapacityPrecomputationsToComplete logic on each node. This function
     * waits for capacity pre-computations to complete.
     * 
     * @return Result indicates if the waitForCapacityPrecomputationsToComplete logic was run. It
     *         does not indicate the status of capacity pre-computations.
     */
    PlatformResult invokeWaitForCapacityPrecomputationsToComplete();

    /**
     * Clear the capacity region on all nodes.
     * 
     * @return Result indicates if the capacity region was cleaned up successfully
     */
    PlatformResult clearCapacityRegion();

    /**
     * Check if the capacity computations are still in progress.
     * 
     * @return whether a wait is in progress and the number of tasks to process
     */
    NodeTaskStatus isWaitingForCapacityComputationsToComplete();

    /**
     * Check if precomputations are in progress
     * 
     * @return TRUE if capacity pre-computations are in progress
     */
    Boolean isWaitingForCapacityPreComputationsToComplete();

    /**
     * The relevant metric keys for capacity and demand
     * 
     * @return List of all metric keys where the metric value should be calculated by the capacity
     *         service
     */
    List<MetricKey> getCapacityManagementMetrics(ResourceKindKey resourceKindKey, List<MetricKey> mks);

    /**
     * Event to invoke recomputation of all WhatIf values
     * 
     */
    void invokeWhatIfCalculation();

    /**
     * Get the metric keys supported for WhatIf for a specific resource kind.
     * 
     * @param resourceKindKey
     * @return set of applicable metric keys
     */
    Set<MetricKey> getWhatIfApplicableMetrics(ResourceKindKey resourceKindKey);

    /**
     * To get the metric values for WhatIf
     * 
     * @param vmId
     * @param metricValues:
     *            normalize, reading
     */
    MetricValuesResult getWhatIfMetricValues(UUID vmId, MetricValuesResult.MetricValues metricValues);

    /**
     * To get the profile metric values for WhatIf
     * 
     * @param vmId
     * @param metricValues:
     *            normalize, reading
     */
    MetricValuesResult getWhatIfProfileMetricValues(UUID vmId, MetricValuesResult.MetricValues metricValues);

    /**
     * Per-node answer to isWaitingForCapacityComputationsToComplete. It is Serializable so it can
     * be returned from a remote call.
     */
    public static class NodeTaskStatus implements Serializable {
        /**
         * Changing this value breaks deserialization of instances written with the old one.
         */
        private static final long serialVersionUID = 1L;

        /**
         * True while a wait for capacity computations is running on the node.
         */
        public final boolean waitInProgress;
        /**
         * Number of tasks still left to process when the check ran. It is 0 in DEFAULT.
         */
        public final int numOfTasksToProcess;

        /**
         * The second argument is stored as numOfTasksToProcess, despite its name.
         */
        public NodeTaskStatus(boolean waitInProgress, int waitResult) {
            this.waitInProgress = waitInProgress;
            this.numOfTasksToProcess = waitResult;
        }

        /**
         * The client returns this when the remote call fails: no wait in progress and zero tasks.
         * A caller therefore cannot tell a failure from an idle node.
         */
        public static NodeTaskStatus DEFAULT = new NodeTaskStatus(false, 0);
    }
}
