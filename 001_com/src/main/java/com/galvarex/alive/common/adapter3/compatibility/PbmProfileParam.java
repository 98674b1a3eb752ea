package com.galvarex.alive.common.adapter3.compatibility;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * The resources (by UUID) whose storage policy profiles are asked for.
 */
public class PbmProfileParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Set<UUID> resourceUuids = new HashSet<UUID>();

    public Set<UUID> getResourceUuids() {
        return resourceUuids;
    }
}
