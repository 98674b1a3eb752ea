package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.service.analytics.MetricConfigState;

import java.util.Map;

/**
 * This class holds the analytics server internal representation of configuration instances states.
 */
public class ResourceConfigStateResultsInt {

    /**
     * The map key is a resource id by definition.
     */
    public final Map<Integer, MetricConfigState> configStates;

    /**
     * Internal constructor for the ResourceConfigStateResultsInt object.
     */
    public ResourceConfigStateResultsInt(Map<Integer, MetricConfigState> configStates) {
        // The map is kept as given, not copied, and may be null. Keys here are int resource ids,
        // whereas ResourceConfigStateResults is keyed by UUID.
        this.configStates = configStates;
    }

    /**
     * Converts the internal ResourceConfigStateResultsInt instance to string.
     */
    @Override
    public String toString() {
        return "ResourceConfigStateResultsInt [configStates=" + configStates + "]";
    }
}
