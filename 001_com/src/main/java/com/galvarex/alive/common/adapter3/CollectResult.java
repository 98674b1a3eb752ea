/*
 * Gathers what one collection reports. Per-resource results are kept in a map by id, statuses in
 * an AdapterStatus, and new resources, kinds and relationships in a DiscoveryResult that is made
 * lazily. AdapterBase creates one per period, pre-creates entries for the adapter instance and
 * every monitored resource, and lets the adapter fill or remove them. It then swaps in a fresh
 * object when it hands the result over.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;
import com.galvarex.alive.common.adapter3.events.ExternalEvent;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Everything an adapter instance hands back from one collection: per-resource data, resource
 * statuses and what it discovered (new resources, kinds, relationships, state changes). Adapters
 * may report from several threads at once, so the adding methods are synchronized.
 */
public class CollectResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String adapterKind;
    private final int adapterInstResourceId;
    /**
     * Keyed by resource id in insertion order, so the pre-created adapter instance entry comes
     * first.
     */
    private final Map<Integer, ResourceCollectResult> resourceCollectResultMap = new LinkedHashMap<Integer, ResourceCollectResult>();
    /**
     * Made together with the result and never replaced, so callers may hold on to it.
     */
    private final AdapterStatus adapterStatus = new AdapterStatus();
    /**
     * Stays null until something is discovered or a result is set explicitly; collectors must
     * accept a result without one.
     */
    private DiscoveryResult discoveryResult;

    public CollectResult(String adapterKind, int adapterInstResourceId) {
        this.adapterKind = adapterKind;
        this.adapterInstResourceId = adapterInstResourceId;
    }

    public String getAdapterKind() {
        return adapterKind;
    }

    public int getAdapterInstResourceId() {
        return adapterInstResourceId;
    }

    /**
     * Returns the live map and does not take this object's lock.
     */
    public Map<Integer, ResourceCollectResult> getResourceCollectResultMap() {
        return resourceCollectResultMap;
    }

    public synchronized ResourceCollectResult getResourceCollectResult(int resourceId) {
        return resourceCollectResultMap.get(resourceId);
    }

    /** A result for a resource already present replaces it. */
    public synchronized void addResourceCollectResult(ResourceCollectResult result) {
        // Used to replace a pre-created empty entry with a finished one.
        resourceCollectResultMap.put(result.getResourceId(), result);
    }

    /**
     * Returns the removed entry, or null when the id had none. The adapter uses this to drop a
     * resource it does not report this period.
     */
    public synchronized ResourceCollectResult removeResourceCollectResult(int resourceId) {
        return resourceCollectResultMap.remove(resourceId);
    }

    /** The result of the resource, made on first use. */
    public synchronized ResourceCollectResult getOrCreateResourceCollectResult(int resourceId) {
        ResourceCollectResult result = resourceCollectResultMap.get(resourceId);
        if (result == null) {
            result = new ResourceCollectResult(resourceId);
            resourceCollectResultMap.put(resourceId, result);
        }
        return result;
    }

    public synchronized void addEvent(Integer resourceId, ExternalEvent event) {
        // Because the monitor is reentrant, the nested synchronized call does not block. A
        // resource without an entry gets one here.
        getOrCreateResourceCollectResult(resourceId).addEvent(event);
    }

    public AdapterStatus getAdapterStatus() {
        return adapterStatus;
    }

    public synchronized void setResourceStatus(ResourceStatus status) {
        // AdapterStatus has its own lock as well, so this takes both monitors, this object's
        // first.
        adapterStatus.setResourceStatus(status);
    }

    public synchronized DiscoveryResult getDiscoveryResult() {
        return discoveryResult;
    }

    public synchronized void setDiscoveryResult(DiscoveryResult discoveryResult) {
        this.discoveryResult = discoveryResult;
    }

    /** The discovery result, made on first use (with no adapter instance resource). */
    private DiscoveryResult discovery() {
        if (discoveryResult == null) {
            discoveryResult = new DiscoveryResult(null);
        }
        return discoveryResult;
    }

    public synchronized void addNewResource(ResourceConfig resource) {
        discovery().addResource(resource);
    }

    public synchronized void addNewResource(ResourceKey key) {
        // The bare key is wrapped in a new ResourceConfig, so the discovered resource carries
        // nothing beyond its key.
        addNewResource(new ResourceConfig(key));
    }

    public synchronized void addRelationships(Relationships relationships) {
        discovery().addRelationships(relationships);
    }

    public synchronized void addResourceKind(String adapterKind, ResourceKindDescribe resourceKind, MultiLanguageDescriptionsDescribe names) {
        discovery().addResourceKind(adapterKind, resourceKind, names);
    }
}
