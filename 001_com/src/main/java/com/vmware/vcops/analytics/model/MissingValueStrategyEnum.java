package com.vmware.vcops.analytics.model;

/**
 * What a metric processor uses for a tick in which an input metric has no value.
 */
public enum MissingValueStrategyEnum {
    LAST_VALUE,
    ZERO,
    SKIP
}
