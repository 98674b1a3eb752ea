/*
 * Client-side CapacityService that forwards each call through a PlatformExecutor, passing the
 * current UserContext and the interface method name as a string. Methods returning PlatformResult
 * subtypes go through the execute helper, which targets the CONTROLLER_ALL node group and lets
 * failures propagate. The rest call executor.execute directly, catch any Exception, log it with
 * logException and return a fallback: NodeTaskStatus.DEFAULT, false, an empty list or set, a new
 * MetricValuesResult, or nothing.
 */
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
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.Date;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * PlatformService client for capacity and demand service.
 */
public class CapacityServiceClient implements CapacityService {
    private static Logger logger = LogManager.getLogger(CapacityServiceClient.class);

    private final PlatformExecutor executor;
    /**
     * Not final: each call reads it, so setUserContext affects only later calls.
     */
    private UserContext context;

    public CapacityServiceClient(PlatformExecutor executor,
            UserContext context) {
        this.executor = executor;
        this.context = context;
    }

    public void setUserContext(UserContext context) {
        this.context = context;
    }
    /**
     * The function name must match the CapacityService method name exactly, so renaming an
     * interface method requires changing the string passed here too.
     */
    private <T extends PlatformResult> T execute(String functionName, Class<T> resultType,
            Object... arguments) {
        return executor.executeForPlatformResult(PlatformExecutor.ClusterNodeGroup.CONTROLLER_ALL,
                CapacityService.class, functionName, resultType, context, arguments);
    }

    /**
     * @see CapacityService#invokeCapacityComputations(UUID, Date, CapacityComputeScope, CapacityComputationPhase)
     */
    @Override
    public PlatformResult invokeCapacityComputations(UUID oid, Date endTime,
            CapacityComputeScope scope, CapacityComputationPhase computationPhase) {
        return execute("invokeCapacityComputations", PlatformResult.class, oid, endTime, scope,
                computationPhase);
    }

    @Override
    public PlatformResult invokeCapacityPrecomputations(UUID oid, Date endTime,
            Integer computeRange, Long bufferTime) {
        return execute("invokeCapacityPrecomputations", PlatformResult.class, oid, endTime,
                computeRange, bufferTime);
    }
    
    @Override
    public DataPointsRolledUp getForecastDataPoints(ResourceDataPointsParam param,
            String[] projectId, TrendSetting trendSetting) {
        // Both overloads send the same name "getForecastDataPoints"; they differ only in their
        // arguments, three here versus four below.
        return execute("getForecastDataPoints", DataPointsRolledUp.class, param, projectId,
                trendSetting);
    }

    @Override
    public DataPointsRolledUp getForecastDataPoints(ResourceDataPointsParam param,
            DataPoints dataPoints, String[] projectId, TrendSetting trendSetting) {
        return execute("getForecastDataPoints", DataPointsRolledUp.class, param, dataPoints,
                projectId, trendSetting);
    }

    @Override
    public PlatformResult invokeWaitForCapacityComputationsToComplete() {
        return execute("invokeWaitForCapacityComputationsToComplete", PlatformResult.class);
    }

    @Override
    public PlatformResult invokeWaitForCapacityPrecomputationsToComplete() {
        return execute("invokeWaitForCapacityPrecomputationsToComplete", PlatformResult.class);
    }

    @Override
    public NodeTaskStatus isWaitingForCapacityComputationsToComplete() {
        try {
            // Unlike the execute helper, no node group or result type is passed; the result is
            // returned as NodeTaskStatus directly.
            return executor.execute(CapacityService.class,
                    "isWaitingForCapacityComputationsToComplete", this.context);
        } catch (Exception e) {
            // Any exception, local or remote, is logged and swallowed here and reported as not
            // waiting with zero tasks.
            logException(e, "isWaitingForCapacityComputationsToComplete");
            return NodeTaskStatus.DEFAULT;
        }
    }

    @Override
    public Boolean isWaitingForCapacityPreComputationsToComplete() {
        try {
            return executor.execute(CapacityService.class,
                    "isWaitingForCapacityPreComputationsToComplete", this.context);
        } catch (Exception e) {
            logException(e, "isWaitingForCapacityPreComputationsToComplete");
            // A failure reports false, the same as having no pre-computation running, so only the
            // log tells the two apart.
            return false;
        }
    }

    @Override
    public PlatformResult clearCapacityRegion() {
        return execute("clearCapacityRegion", PlatformResult.class);
    }

    @Override
    public void invokeWhatIfCalculation() {
        try {
            // Failures are only logged; the caller gets no sign that the WhatIf recomputation was
            // not triggered.
            executor.execute(CapacityService.class, "invokeWhatIfCalculation", this.context);
        } catch (Exception e) {
            logException(e, "invokeWhatIfCalculation");
        }
    }

    @Override
    public List<MetricKey> getCapacityManagementMetrics(ResourceKindKey resourceKindKey,
            List<MetricKey> mks) {
        try {
            return executor.execute(CapacityService.class,
                    "getCapacityManagementMetrics", this.context, resourceKindKey, mks);
        } catch (Exception e) {
            logException(e, "getCapacityManagementMetrics");
            // The fallback is a fresh empty list, so an error looks to callers like no capacity
            // management metrics.
            return new LinkedList<MetricKey>();
        }
    }

    @Override
    public Set<MetricKey> getWhatIfApplicableMetrics(ResourceKindKey resourceKindKey) {
        try {
            return executor.execute(CapacityService.class, "getWhatIfApplicableMetrics",
                    this.context, resourceKindKey);
        } catch (Exception e) {
            logException(e, "getWhatIfApplicableMetrics");
            // As above, an error yields an empty set rather than null.
            return new HashSet<MetricKey>();
        }
    }

    @Override
    public MetricValuesResult getWhatIfMetricValues(UUID vmId, MetricValuesResult.MetricValues metricValues) {
        try {
            return executor.execute(CapacityService.class, "getWhatIfMetricValues",
                    this.context, vmId, metricValues);
        } catch (Exception e) {
            logException(e, "getWhatIfMetricValues");
            // On failure, a freshly constructed MetricValuesResult is returned instead of null.
            return new MetricValuesResult();
        }
    }

    @Override
    public MetricValuesResult getWhatIfProfileMetricValues(UUID vmId, MetricValuesResult.MetricValues metricValues) {
        try {
            return executor.execute(CapacityService.class, "getWhatIfProfileMetricValues",
                    this.context, vmId, metricValues);
        } catch (Exception e) {
            logException(e, "getWhatIfProfileMetricValues");
            return new MetricValuesResult();
        }
    }

    private void logException(Exception e, String funcName) {
        // If e.getMessage() is null, the text ends with ": null".
        String msg = "Failed to execute function " + funcName + " : " + e.getMessage();
        // The message alone is logged at error level, and the same message with its stack trace at
        // info, so the trace shows only when info logging is on.
        logger.error(msg);
        logger.info(msg, e); // full stack trace
    }
}
