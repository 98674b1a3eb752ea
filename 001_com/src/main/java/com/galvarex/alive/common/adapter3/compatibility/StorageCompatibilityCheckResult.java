/*
 * Holds the datastore UUIDs that passed a storage compatibility check, with duplicates dropped and
 * no order kept. The set is live and is filled through its getter.
 */
package com.galvarex.alive.common.adapter3.compatibility;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The datastores (by UUID) found compatible.
 */
public class StorageCompatibilityCheckResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Set<UUID> compatibleDatastores = new HashSet<UUID>();

    public Set<UUID> getCompatibleDatastores() {
        return compatibleDatastores;
    }
}
