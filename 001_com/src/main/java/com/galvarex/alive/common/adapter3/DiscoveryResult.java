/*
 * Collects the discovery output for one adapter instance resource. The add methods are
 * synchronized so concurrent adds do not interleave, while the getters hand back the internal
 * collections themselves without copying or locking. Resources are kept once per resource key, and
 * resource kinds are grouped per adapter kind and kept once per kind key. Relationship changes are
 * appended in order, and state changes are grouped by the state requested. Both maps keep their
 * first-insertion order.
 */
package com.galvarex.alive.common.adapter3;

import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.adapter3.describe.MultiLanguageDescriptionsDescribe;
import com.galvarex.alive.common.adapter3.describe.ResourceKindDescribe;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What an adapter found: new resources, new resource kinds (per adapter kind), relationship
 * changes and resource state changes.
 */
public class DiscoveryResult implements Serializable {
    private static final long serialVersionUID = 1L;

    public enum StateChangeEnum {
        NOTEXIST, EXIST, START, STOP
    }

    /** A requested state change; equal when the state is equal. */
    public static class StateChange implements Serializable {
        private static final long serialVersionUID = 1L;
        private final StateChangeEnum state;

        public StateChange(StateChangeEnum state) {
            this.state = state;
        }

        public StateChangeEnum getState() {
            return state;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality by state alone lets separately created StateChange objects with the same
            // state find the same entry in stateChanges.
            return obj instanceof StateChange && ((StateChange) obj).state == state;
        }

        @Override
        public int hashCode() {
            // A null state hashes to 0, consistent with equals treating two null states as equal.
            return state == null ? 0 : state.hashCode();
        }

        @Override
        public String toString() {
            return String.valueOf(state);
        }
    }

    /** New resource kinds of one adapter kind, their names and property attributes. */
    public static class DiscoveryResultItem implements Serializable {
        private static final long serialVersionUID = 1L;
        private final List<ResourceKindDescribe> resourceKinds = new ArrayList<ResourceKindDescribe>();
        private final List<MultiLanguageDescriptionsDescribe> names = new ArrayList<MultiLanguageDescriptionsDescribe>();
        /**
         * Created on the first addPropertyAttribute call, so it stays null for an item with no
         * property attributes.
         */
        private Map<String, List<MetricKey>> propertyAttributes;

        public List<ResourceKindDescribe> getResourceKinds() {
            return resourceKinds;
        }

        public List<MultiLanguageDescriptionsDescribe> getNames() {
            return names;
        }

        /** Property attribute keys per resource kind key, or null when none were reported. */
        public Map<String, List<MetricKey>> getPropertyAttributes() {
            return propertyAttributes;
        }

        /**
         * Example: adding ("VM", k1) then ("VM", k2) leaves {"VM": [k1, k2]}; adding k1 again
         * would list it twice, because the list is not checked for duplicates.
         */
        public void addPropertyAttribute(String resourceKind, MetricKey key) {
            if (propertyAttributes == null) {
                propertyAttributes = new HashMap<String, List<MetricKey>>();
            }
            List<MetricKey> keys = propertyAttributes.get(resourceKind);
            if (keys == null) {
                keys = new ArrayList<MetricKey>();
                propertyAttributes.put(resourceKind, keys);
            }
            keys.add(key);
        }
    }

    private final ResourceConfig adapterInstResource;
    private final List<ResourceConfig> resources = new ArrayList<ResourceConfig>();
    private final Relationships relationships = new Relationships();
    private final Map<String, DiscoveryResultItem> discoveryMap = new LinkedHashMap<String, DiscoveryResultItem>();
    private final Map<StateChange, Set<ResourceKey>> stateChanges = new LinkedHashMap<StateChange, Set<ResourceKey>>();

    public DiscoveryResult(ResourceConfig adapterInstResource) {
        this.adapterInstResource = adapterInstResource;
    }

    public ResourceConfig getAdapterInstResource() {
        return adapterInstResource;
    }

    public int getAdapterInstResourceId() {
        // 0 stands for no adapter instance resource.
        return adapterInstResource == null ? 0 : adapterInstResource.getResourceId();
    }

    public String getAdapterKind() {
        return adapterInstResource == null ? null : adapterInstResource.getAdapterKind();
    }

    /** A resource whose key is already listed is not added twice. */
    public synchronized void addResource(ResourceConfig resource) {
        // Linear scan by ResourceKey.equals; the first resource added with a key wins and later
        // ones with that key are dropped.
        for (ResourceConfig known : resources) {
            if (known.getResourceKey().equals(resource.getResourceKey())) {
                return;
            }
        }
        resources.add(resource);
    }

    public List<ResourceConfig> getResources() {
        return resources;
    }

    public synchronized void addRelationships(Relationships more) {
        // Items go after those already held, keeping the order in which relationship changes
        // apply; a null argument adds nothing.
        relationships.addAll(more);
    }

    public Relationships getRelationships() {
        return relationships;
    }

    /** A kind whose key is already listed for the adapter kind is not added again. */
    public synchronized void addResourceKind(String adapterKind, ResourceKindDescribe resourceKind, MultiLanguageDescriptionsDescribe names) {
        DiscoveryResultItem item = discoveryMap.get(adapterKind);
        if (item == null) {
            item = new DiscoveryResultItem();
            discoveryMap.put(adapterKind, item);
        }
        for (ResourceKindDescribe known : item.getResourceKinds()) {
            // A known kind with a null key never matches, so kinds without a key are always added.
            if (known.getKey() != null && known.getKey().equals(resourceKind.getKey())) {
                return;
            }
        }
        item.getResourceKinds().add(resourceKind);
        // Names are skipped when null, so the names list can be shorter than the kinds list and
        // their indexes need not line up.
        if (names != null) {
            item.getNames().add(names);
        }
    }

    public Map<String, DiscoveryResultItem> getDiscoveryMap() {
        return discoveryMap;
    }

    /**
     * Counts kinds across all adapter kinds; for example, 2 under one adapter kind and 1 under
     * another give 3.
     */
    public int getNumberOfResourceKinds() {
        int count = 0;
        for (DiscoveryResultItem item : discoveryMap.values()) {
            count += item.getResourceKinds().size();
        }
        return count;
    }

    public int getNumberOfResources() {
        return resources.size();
    }

    public synchronized void addStateChange(ResourceKey key, StateChange stateChange) {
        // The set for a state keeps each resource key once, in first-added order; the same key can
        // still be listed under several states.
        Set<ResourceKey> keys = stateChanges.get(stateChange);
        if (keys == null) {
            keys = new LinkedHashSet<ResourceKey>();
            stateChanges.put(stateChange, keys);
        }
        keys.add(key);
    }

    public Map<StateChange, Set<ResourceKey>> getStateChanges() {
        return stateChanges;
    }
}
