package com.vmware.vcops.service.utils;

/**
 * Interface for metrics manager
 */
public interface MetricsManagerInterface {

    /** Return the metric id for the Metric-Key */
    Integer getMetricId(String metricKey);

    /** Return the Metric-Key for the metric id */
    String getMetricKey(int metricId);

    /** Method to check if Metric-Key is valid */
    boolean isValidMetricKey(String metricKey);

    /** Method to check if metric id is valid */
    boolean isValidMetricId(int metricId);

    /** Add Metric-Key and return the metric-id */
    int createMetricKey(String metricKey);
}
