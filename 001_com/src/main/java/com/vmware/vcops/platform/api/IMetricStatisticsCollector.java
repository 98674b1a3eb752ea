package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.common.SliceMetricData;

/**
 * This interface allows clients to forward MetricData collected by the Controller.
 */
public interface IMetricStatisticsCollector {
    /**
     * Add a MetricData to the current metric statistics collection.
     */
    public void addMetricData(SliceMetricData metricData);
}
