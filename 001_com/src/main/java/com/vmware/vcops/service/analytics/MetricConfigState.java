/*
 * The readiness of a metric configuration: ready, not ready or unknown.
 */
package com.vmware.vcops.service.analytics;

public enum MetricConfigState {
    READY,
    NOT_READY,
    UNKNOWN
}
