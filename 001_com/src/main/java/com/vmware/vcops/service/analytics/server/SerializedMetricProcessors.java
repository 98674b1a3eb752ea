/*
 * Wraps a map from config key to a string form of a metric processor. The map is stored and
 * returned as given, not copied, and isEmpty treats a null map the same as an empty one.
 */
package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.service.analytics.internal.ConfigKey;

import java.util.Map;

public class SerializedMetricProcessors {

    private final Map<ConfigKey, String> metricProcessors;
    
    public SerializedMetricProcessors(Map<ConfigKey, String> metricProcessors) {
        this.metricProcessors = metricProcessors;
    }

    public Map<ConfigKey, String> getMetricProcessors() {
        return metricProcessors;
    }

    public boolean isEmpty() {
        return (metricProcessors == null || metricProcessors.isEmpty());
    }
}
