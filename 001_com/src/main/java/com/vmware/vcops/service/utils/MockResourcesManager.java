/*
 * Maps resource UUIDs to integer ids and back with two hash maps, filled in the constructor with
 * sequential ids from 1. Lookups lock on the instance. The String overloads parse the text as a
 * UUID first and turn any parse failure into null.
 */
package com.vmware.vcops.service.utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MockResourcesManager implements ResourcesManagerInterface {

    private Map<UUID, Integer> uuid2idMap = new HashMap<>();
    private Map<Integer, UUID> id2uuidMap = new HashMap<>();
    /**
     * The first UUID passed in gets id 1, the second gets 2, and so on. A repeated UUID takes a
     * fresh id, and the older id still maps back to it.
     */
    int nextId = 1;

    public MockResourcesManager (Collection<UUID> resourceUuids) {
        if (resourceUuids != null) {
            for (UUID uuid:resourceUuids) {
                int id = nextId++;
                uuid2idMap.put(uuid, id);
                id2uuidMap.put(id, uuid);
            }
        }
    }


    @Override
    public UUID getResourceUUID(int resourceId) {
        synchronized (this) {
            return id2uuidMap.get(resourceId);
        }
    }

    @Override
    public Integer getResourceId(UUID resourceId) {
        if (resourceId == null)
            return null;

        synchronized (this) {
            return uuid2idMap.get(resourceId);
        }
    }

    @Override
    public Integer getResourceId(String resourceId) {
        // Any exception, such as from malformed text or null, becomes null, so
        // isValidResourceUUID(String) is false for such input.
        try {
            return getResourceId(UUID.fromString(resourceId));
        }
        catch (Exception e) {
            return null;
        }
    }

    @Override
    public UUID getResourceUUID(String resourceId) {
        // This only parses the text; the returned UUID need not be one held in the maps.
        try {
            return UUID.fromString(resourceId);
        }
        catch (Exception e) {
            return null;
        }
    }

    @Override
    public boolean isValidResourceUUID(UUID resourceId) {
        return getResourceId(resourceId) != null;
    }

    @Override
    public boolean isValidResourceUUID(String resourceId) {
        return getResourceId(resourceId) != null;
    }

    @Override
    public boolean isValidResourceId(int resourceId) {
        return getResourceUUID(resourceId) != null;
    }
}
