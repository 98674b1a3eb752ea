package com.vmware.vcops.analytics.model;

/**
 * How the ticks of a rollup granularity are folded into one value; NONE keeps every tick.
 */
public enum RollupTypeEnum {
    NONE,
    AVG,
    SUM,
    MIN,
    MAX
}
