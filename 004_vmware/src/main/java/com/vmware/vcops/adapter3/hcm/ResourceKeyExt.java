package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.ResourceKey;

import java.util.UUID;

/**
 * An adapter resource key together with the UUID the platform gave the resource, so that later
 * suite-api calls can address the resource directly.
 */
public class ResourceKeyExt {
    private final ResourceKey resourceKey;
    private UUID uuid;

    public ResourceKeyExt(ResourceKey resourceKey) {
        this.resourceKey = resourceKey;
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    public UUID getUuid() {
        return uuid;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }
}
