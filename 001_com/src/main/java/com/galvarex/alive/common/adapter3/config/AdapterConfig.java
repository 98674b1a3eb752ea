/*
 * Bundles the adapter instance resource with three live collections: monitored, stopped and
 * removed resources. All three start empty and are filled through their getters. The same resource
 * can appear in more than one of them, because nothing here checks for that.
 */
package com.galvarex.alive.common.adapter3.config;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;

/**
 * What the collector hands to an adapter instance: the adapter instance resource and the resources
 * it monitors, has stopped and has had removed.
 */
public class AdapterConfig implements Serializable {
    private static final long serialVersionUID = 1L;

    private ResourceConfig adapterInstResource;
    /**
     * These are ArrayLists, so duplicates and insertion order are kept, even though ResourceConfig
     * equality is by resource key.
     */
    private final Collection<ResourceConfig> monitoringResources = new ArrayList<ResourceConfig>();
    private final Collection<ResourceConfig> stoppedResources = new ArrayList<ResourceConfig>();
    private final Collection<ResourceConfig> removedResources = new ArrayList<ResourceConfig>();

    public AdapterConfig(ResourceConfig adapterInstResource) {
        this.adapterInstResource = adapterInstResource;
    }

    public ResourceConfig getAdapterInstResource() {
        return adapterInstResource;
    }

    /**
     * Returns 0 both when there is no adapter instance resource and when that resource has no id
     * yet, so a caller cannot tell these two cases apart from the result.
     */
    public int getAdapterInstResourceId() {
        return adapterInstResource == null ? 0 : adapterInstResource.getResourceId();
    }

    public Collection<ResourceConfig> getMonitoringResources() {
        return monitoringResources;
    }

    public Collection<ResourceConfig> getStoppedResources() {
        return stoppedResources;
    }

    public Collection<ResourceConfig> getRemovedResources() {
        return removedResources;
    }
}
