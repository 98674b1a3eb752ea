package com.vmware.vcops.analytics.model;

/**
 * Outcome of a forecast.
 */
public enum ForecastStatusEnum {
    OK,
    INSUFFICIENT_DATA,
    NOT_READY,
    ERROR
}
