/*
 * Keeps two maps: internal integer ids to UUIDs, and UUIDs to values. The integer ids form the
 * filter. retain resolves each requested id through the first map to pull the value from the
 * second, so results are keyed by UUID. newInstance plus add rebuilds both maps entry by entry
 * from a full instance.
 */
package com.vmware.vcops.platform.gemfire;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class RegionArgumentResourceUuidMap<T> implements Serializable, RegionArgumentsInterface<Integer, Map<UUID, T>> {
    private static final long serialVersionUID = -4660268578404329841L;

    /**
     * Values keyed by UUID; the same live map is returned by getArgument and getMap.
     */
    private Map<UUID, T> map;
    /**
     * Internal id to UUID; its key set is the filter.
     */
    private Map<Integer, UUID> internalIds;

    public RegionArgumentResourceUuidMap(Map<UUID, T> map, Map<Integer, UUID> internalIds) {
        this.map = map;
        this.internalIds = internalIds;
    }

    private RegionArgumentResourceUuidMap(int mapCapacity, int internalIdsCapacity) {
        this.map = new HashMap<UUID, T>(mapCapacity);
        this.internalIds = new HashMap<Integer, UUID>(internalIdsCapacity);
    }

    @Override
    public Set<Integer> getFilter() {
        return this.internalIds.keySet();
    }

    @Override
    public Map<UUID, T> retain(Set<Integer> keys) {
        // Sized to the whole value map even when fewer keys are requested.
        Map<UUID, T> result = new HashMap<UUID, T>(this.map.size());
        for (Integer key : keys) {
            Integer internalId = key;
            // An id missing from internalIds gives a null UUID, so the result gets a null key
            // mapped to whatever the value map holds for null. Example: ids {7→u1}, values {u1→v},
            // keys {7} give {u1→v}.
            UUID uuid = this.internalIds.get(internalId);
            result.put(uuid, this.map.get(uuid));
        }
        return result;
    }

    public Map<UUID, T> getMap() {
        return this.map;
    }

    public Map<Integer, UUID> getInternalIds() {
        return this.internalIds;
    }

    /**
     * Returns the UUID-keyed map.
     * {@inheritDoc}
     */
    @Override
    public Map<UUID, T> getArgument() {
        return this.map;
    }

    @Override
    public RegionArgumentsInterface<Integer, Map<UUID, T>> newInstance() {
        RegionArgumentResourceUuidMap<T> newInstance = new RegionArgumentResourceUuidMap<T>(this.map.size(), this.internalIds.size());
        return newInstance;
    }

    @Override
    public void add(Integer resourceId, RegionArgumentsInterface<Integer, Map<UUID, T>> regArg) {
        // Copies the id, its UUID and the UUID's value from the full instance, in that order,
        // because the value lookup needs the UUID.
        RegionArgumentResourceUuidMap<T> totalArg = (RegionArgumentResourceUuidMap<T>) regArg;
        UUID uuid = totalArg.internalIds.get(resourceId);
        this.internalIds.put(resourceId, uuid);
        T value = totalArg.map.get(uuid);
        this.map.put(uuid, value);
    }
}
