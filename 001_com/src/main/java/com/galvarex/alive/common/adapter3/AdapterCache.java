/*
 * Keeps an adapter instance's latest resource lists in three maps that are rebuilt together on
 * every update. It holds no lock of its own: AdapterBase takes its AdapterLocker around update and
 * every read.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The resources of an adapter instance as the collector last handed them over: the monitored and
 * the stopped ones, by resource key (and monitored ones also by id).
 */
public class AdapterCache {
    /**
     * A LinkedHashMap keeps the configuration's order, so getMonitoringResources iterates in the
     * order the collector listed the resources.
     */
    private final Map<ResourceKey, ResourceConfig> monitoring = new LinkedHashMap<ResourceKey, ResourceConfig>();
    /**
     * The same monitored resources indexed by id; it must always be filled and cleared together
     * with monitoring, or the lookups by key and by id disagree.
     */
    private final Map<Integer, ResourceConfig> monitoringById = new HashMap<Integer, ResourceConfig>();
    private final Map<ResourceKey, ResourceConfig> stopped = new LinkedHashMap<ResourceKey, ResourceConfig>();

    /** Replaces the content with the configuration's resources. */
    public void update(AdapterConfig config) {
        // Clearing all three maps first drops resources that are absent from the new
        // configuration. When two resources share a key or an id, the later one wins.
        monitoring.clear();
        monitoringById.clear();
        stopped.clear();
        for (ResourceConfig resource : config.getMonitoringResources()) {
            monitoring.put(resource.getResourceKey(), resource);
            monitoringById.put(resource.getResourceId(), resource);
        }
        for (ResourceConfig resource : config.getStoppedResources()) {
            stopped.put(resource.getResourceKey(), resource);
        }
    }

    public ResourceConfig getMonitoringResource(ResourceKey key) {
        return monitoring.get(key);
    }

    public ResourceConfig getMonitoringResource(Integer resourceId) {
        return monitoringById.get(resourceId);
    }

    public ResourceConfig getStoppedResource(ResourceKey key) {
        return stopped.get(key);
    }

    /**
     * The result is a read-only live view: later updates show through it, so AdapterBase copies it
     * while it holds the lock.
     */
    public Collection<ResourceConfig> getMonitoringResources() {
        return Collections.unmodifiableCollection(monitoring.values());
    }

    public Collection<ResourceConfig> getStoppedResources() {
        return Collections.unmodifiableCollection(stopped.values());
    }
}
