/*
 * Maps each resource UUID to a set of child UUIDs produced by a filter, on top of the error and
 * tracer state of the base result. Sets are added with addFilterResult and combined through merge,
 * which unions the sets for a UUID found in both results. The map is created on first use, so both
 * getters return null while nothing has been added.
 */
package com.vmware.vcops.platform.common.customgroup;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

public class ResourceFilterResult extends PlatformResult {
    private static final long serialVersionUID = -5742405286144133631L;

    /**
     * A TreeMap keeps the keys in UUID order, so getResourceUuids iterates them sorted.
     */
    private Map<UUID, Set<UUID>> mapResourceUuidToChildrenUuids = null;

    /**
     * Default noninitialized constructor
     */
    public ResourceFilterResult() {}

    /**
     * Create object initialized with the error and tracer
     * 
     * @param errorMessage error message
     * @param tracer some statistics for current operation
     */
    public ResourceFilterResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);

    }

    /**
     * Returns null both before any result is added and for a UUID that has no entry.
     */
    public Set<UUID> getFilterResult(final UUID resourceUuid) {
        if (mapResourceUuidToChildrenUuids != null) {
            return mapResourceUuidToChildrenUuids.get(resourceUuid);
        } else {
            return null;
        }
    }

    public void addFilterResult(final UUID resourceUuid, Set<UUID> newResources) {
        if (mapResourceUuidToChildrenUuids == null) {
            mapResourceUuidToChildrenUuids = new TreeMap<UUID, Set<UUID>>();
        }
        Set<UUID> filterResults = mapResourceUuidToChildrenUuids.get(resourceUuid);
        if (filterResults != null) {
            // The new UUIDs are added to the stored set in place, so that set must be mutable.
            filterResults.addAll(newResources);
        } else {
            // The caller's set itself becomes the stored value, so later adds for this UUID change
            // the caller's set too.
            mapResourceUuidToChildrenUuids.put(resourceUuid, newResources);
        }
    }

    public Set<UUID> getResourceUuids() {
        if (mapResourceUuidToChildrenUuids != null) {
            return mapResourceUuidToChildrenUuids.keySet();
        } else {
            return null;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof ResourceFilterResult) {
            ResourceFilterResult mergeObj = (ResourceFilterResult) obj;
            if (mergeObj.mapResourceUuidToChildrenUuids != null) {

                if (mapResourceUuidToChildrenUuids == null) {
                    // This result takes over the other result's map object instead of copying it,
                    // so both results then share one map.
                    mapResourceUuidToChildrenUuids = mergeObj.mapResourceUuidToChildrenUuids;
                } else {
                    // For a UUID present in both, the other result's set is combined into this one's.
                    for (Map.Entry<UUID, Set<UUID>> entry : mergeObj.mapResourceUuidToChildrenUuids.entrySet()) {
                        addFilterResult(entry.getKey(), entry.getValue());
                    }
                }
            }
            // The base merge runs only when the argument is a ResourceFilterResult; any other type
            // is ignored.
            super.merge(obj);
        }
    }
}
