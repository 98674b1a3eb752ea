/*
 * Returns five-minute capacity samples for each metric key, where each entry holds a list of
 * values, a list of timestamps and a peak value. The error outcome leaves the map null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.List;
import java.util.Map;

public class FiveMinCapacityMetricsResult extends PlatformResult {
    
    public final Map<MetricKey,FiveMinCapacityMetricResult> metricResults;

    public FiveMinCapacityMetricsResult(Map<MetricKey, FiveMinCapacityMetricResult> metricResults) {
        this.metricResults = metricResults;
    }

    public FiveMinCapacityMetricsResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        // This stays null, so readers must check it before iterating.
        this.metricResults = null;
    }
    
    public static class FiveMinCapacityMetricResult extends PlatformResult {
        public final List<Double> values;
        public final List<Long> timestamps;
        public final Double peakValue;
        
        /**
         * The lists and the peak are stored as given; nothing checks that values and timestamps
         * have equal length or that peakValue matches the values.
         */
        public FiveMinCapacityMetricResult(List<Double> values, List<Long> timestamps, Double peakValue) {
            this.values = values;
            this.timestamps = timestamps;
            this.peakValue = peakValue;
        }
    }
}
