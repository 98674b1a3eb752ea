package com.vmware.vcops.analytics.model;

/**
 * How the values of the input metrics of one tick are combined into the analytic metric's value.
 * CUSTOM uses the metric config's own aggregation function.
 */
public enum AggregationTypeEnum {
    AVG,
    SUM,
    MIN,
    MAX,
    CUSTOM
}
