/*
 * Carries one profile id, fixed at construction, and the datastore UUIDs to test against it.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * A storage policy profile and the datastores (by UUID) to check against it.
 */
public class StorageCompatibilityCheckParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String profileId;
    /**
     * As a HashSet, this drops duplicate UUIDs and keeps no order; callers add UUIDs through the
     * getter.
     */
    private final Set<UUID> datastoreUuids = new HashSet<UUID>();

    public StorageCompatibilityCheckParam(String profileId) {
        this.profileId = profileId;
    }

    public String getProfileId() {
        return profileId;
    }

    public Set<UUID> getDatastoreUuids() {
        return datastoreUuids;
    }
}
