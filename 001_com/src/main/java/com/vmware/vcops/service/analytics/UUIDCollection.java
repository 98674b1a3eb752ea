package com.vmware.vcops.service.analytics;

import java.util.Collection;
import java.util.UUID;

/**
 * Class that wraps a collection of UUID instances
 */
public class UUIDCollection {
    public final Collection<UUID> uuids;

    /**
     * There is no null check, so uuids may be null and toString then prints null.
     */
    public UUIDCollection(Collection<UUID> uuids) {
        this.uuids = uuids;
    }

    @Override
    public String toString() {
        return "[uuids=" + uuids + "]";
    }
}
