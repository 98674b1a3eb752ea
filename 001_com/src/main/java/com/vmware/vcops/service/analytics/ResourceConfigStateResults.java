/*
 * Holds a final map from UUID to MetricConfigState and prints it; the constructor keeps the given
 * map reference without any checks, so null is accepted.
 */
package com.vmware.vcops.service.analytics;

import java.util.Map;
import java.util.UUID;

public class ResourceConfigStateResults {
    public final Map<UUID, MetricConfigState> results;

    public ResourceConfigStateResults(Map<UUID, MetricConfigState> results) {
        this.results = results;
    }

    @Override
    public String toString() {
        return "ResourceConfigStateResults [results=" + results + "]";
    }
}
