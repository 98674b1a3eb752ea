/*
 * Collects a mapping from keys of any type to UUIDs and combines such results through merge. Only
 * the no-arg constructor creates the map; the error constructor leaves it null, so the add and
 * merge methods apply only to results built without an error.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * This class is used when a key to uuid map needs to be retrieved.
 *
 */
public class KeyUuidsResult<T> extends PlatformResult {
    private static final long serialVersionUID = 8863485844386169706L;

    private final Map<T, UUID> keyUuids;

    public KeyUuidsResult() {
        this.keyUuids = new HashMap<T, UUID>();
    }

    public KeyUuidsResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
        this.keyUuids = null;
    }

    public void addKeyUuid(T key, UUID uuid) {
        // Nulls are rejected up front, so the map never holds a null key or value.
        if ((key == null) || (uuid == null)) {
            throw new IllegalArgumentException("None of the key and uuid can be null.");
        }
        keyUuids.put(key, uuid);
    }

    public void addKeyUuids(Map<T, UUID> keyUuids) {
        if (keyUuids == null) {
            throw new IllegalArgumentException("keyUuids is null.");
        }
        // Entries are added one at a time, so if a later entry has a null, the earlier entries
        // stay added when the exception is thrown.
        for (Map.Entry<T, UUID> keyUuidEntry : keyUuids.entrySet()) {
            addKeyUuid(keyUuidEntry.getKey(), keyUuidEntry.getValue());
        }
    }

    public Map<T, UUID> getResourceUuids() {
        return keyUuids;
    }
    
    // Always use "KeyUuidsResult<T>" type to run this method
    @SuppressWarnings("unchecked")
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof KeyUuidsResult<?>) {
            // The cast is unchecked, so a result with a different key type is not detected here.
            KeyUuidsResult<T> obj2 = (KeyUuidsResult<T>) obj;
            assert ( this.keyUuids != null );
            assert ( obj2.keyUuids != null );

            this.keyUuids.putAll(obj2.keyUuids);
            
            super.merge(obj);
        }
    }
}
