/*
 * Result holding the resource configurations being monitored and those stopped, or an error
 * carried by PlatformResult; the getters never return null.
 */
package com.vmware.vcops.platform.common.controller;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Collection;
import java.util.Collections;

public class ResourceConfigResult extends PlatformResult {
    private static final long serialVersionUID = 8575162920633958198L;

    private final Collection<ResourceConfig> monitoringResources;
    private final Collection<ResourceConfig> stoppedResources;

    /**
     * Stores the given collections as they are, without copying.
     */
    public ResourceConfigResult(Collection<ResourceConfig> monitoringResources, Collection<ResourceConfig> stoppedResources) {
        this.monitoringResources = monitoringResources;
        this.stoppedResources = stoppedResources;
    }

    /**
     * Error form: message and tracer go to PlatformResult and both collections stay null, so the
     * getters give empty lists.
     */
    public ResourceConfigResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
        this.monitoringResources = null;
        this.stoppedResources = null;
    }

    public Collection<ResourceConfig> getMonitoringResourceConfigs() {
        // Collections.emptyList is immutable, so callers must not add to what an error result
        // returns.
        return monitoringResources != null ? monitoringResources : Collections.<ResourceConfig> emptyList();
    }

    public Collection<ResourceConfig> getStoppedResourceConfigs() {
        return stoppedResources != null ? stoppedResources : Collections.<ResourceConfig> emptyList();
    }
}
