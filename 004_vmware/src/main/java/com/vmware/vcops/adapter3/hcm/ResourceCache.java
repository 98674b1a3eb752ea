/*
 * Indexes adapter resources by their string id and tracks which ids were seen during collection,
 * both overall and per vDC config. The current vDC is a field set through setVdcResourceConfig.
 * markActive files each id under whatever vDC is set at that moment, so the vDC must be set before
 * ids are marked. Keys and configs live in separate maps, so an id may have one without the other.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.config.ResourceIdentifierConfig;
import com.vmware.vcops.adapter3.hcm.nsx.data.NSXObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class ResourceCache {

    private ResourceConfig vdcResourceConfig;

    public ResourceConfig getVdcResourceConfig() {
        return vdcResourceConfig;
    }

    public void setVdcResourceConfig(ResourceConfig rconfig) {
        vdcResourceConfig = rconfig;
    }

    private Map<String, ResourceConfig> configs;
    private Map<String, ResourceKey> keys;
    private Set<String> activeResources;
    private Map<ResourceConfig, Set<String>> activeResourcesByVdc;

    public ResourceCache() {
        configs = new HashMap<String, ResourceConfig>();
        keys = new HashMap<String, ResourceKey>();
        activeResources = new HashSet<String>();
        activeResourcesByVdc = new HashMap<ResourceConfig, Set<String>>();
    }

    /**
     * Each resource is indexed under the value of its first identifier whose key is exactly "ID".
     * Resources with no such identifier are skipped, and none of the added ids are marked active.
     */
    public void add(Collection<ResourceConfig> resources) {
        for (ResourceConfig resource : resources) {
            for (ResourceIdentifierConfig identifier : resource.getResourceIdentifiers()) {
                if (identifier.getKey().compareTo("ID") == 0) {
                    configs.put(identifier.getValue(), resource);
                    keys.put(identifier.getValue(), resource.getResourceKey());
                    break;
                }
            }
        }
    }

    /**
     * Unlike the bulk add, this overload and the next also mark the id active.
     */
    public void add(String id, ResourceConfig config) {
        configs.put(id, config);
        markActive(id);
    }

    public void add(String id, ResourceKey key) {
        keys.put(id, key);
        markActive(id);
    }

    public ResourceConfig getConfig(String id) {
        return configs.get(id);
    }

    public ResourceKey getKey(String id) {
        return keys.get(id);
    }

    public ResourceKey getKey(NSXObject obj) {
        return keys.get(obj.getId());
    }

    /**
     * With no vDC set, the id is recorded only in the global active set.
     */
    public void markActive(String id) {
        activeResources.add(id);
        if (vdcResourceConfig == null) {
            return;
        }
        if (!activeResourcesByVdc.containsKey(vdcResourceConfig)) {
            activeResourcesByVdc.put(vdcResourceConfig, new HashSet<String>());
        }
        activeResourcesByVdc.get(vdcResourceConfig).add(id);
    }

    public void markAllActive() {
        for (Entry<String, ResourceConfig> entry : this.configs.entrySet()) {
            this.markActive(entry.getKey());
        }
    }

    /**
     * A key is returned only when its id is active and filed under vdcConfig, so a vDC with no
     * entry yields an empty list. Ids that have a config but no key never appear.
     */
    public List<ResourceKey> getActiveResourceKeys(ResourceConfig vdcConfig) {
        List<ResourceKey> activeResources = new ArrayList<ResourceKey>();
        for (Entry<String, ResourceKey> entry : keys.entrySet()) {
            if (this.activeResources.contains(entry.getKey()) &&
                    activeResourcesByVdc.containsKey(vdcConfig) &&
                    activeResourcesByVdc.get(vdcConfig).contains(entry.getKey())) {
                activeResources.add(entry.getValue());
            }
        }
        return activeResources;
    }

    /**
     * Nothing in this class removes ids from the active set, so an id that was marked once is
     * never listed here again.
     */
    public List<ResourceConfig> getInactiveResources() {
        List<ResourceConfig> inactiveResources = new ArrayList<ResourceConfig>();
        for (Entry<String, ResourceConfig> entry : this.configs.entrySet()) {
            if (!activeResources.contains(entry.getKey())) {
                inactiveResources.add(entry.getValue());
            }
        }
        return inactiveResources;
    }

    public List<ResourceConfig> getActiveResources() {
        List<ResourceConfig> activeResources = new ArrayList<ResourceConfig>();
        for (Entry<String, ResourceConfig> entry : this.configs.entrySet()) {
            if (this.activeResources.contains(entry.getKey())) {
                activeResources.add(entry.getValue());
            }
        }
        return activeResources;
    }

    /**
     * Returns the internal map itself, so changes made by the caller alter the cache;
     * getResourceKeys below does the same.
     */
    public Map<String, ResourceConfig> getResourceConfigs() {
        return this.configs;
    }

    public Map<String, ResourceKey> getResourceKeys() {
        return this.keys;
    }
}
