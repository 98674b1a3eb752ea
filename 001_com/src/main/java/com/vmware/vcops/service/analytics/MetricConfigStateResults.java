/*
 * Wraps a map from string keys to MetricConfigState. The map is stored by reference, with no null
 * or empty check.
 */
package com.vmware.vcops.service.analytics;

import java.util.Map;

public class MetricConfigStateResults {
    public final Map<String, MetricConfigState> configStates;

    public MetricConfigStateResults(Map<String, MetricConfigState> results) {
        this.configStates=results;
    }

    @Override
    public String toString() {
        return "MetricConfigStateResults [results=" + configStates + "]";
    }
}
