/*
 * Lookup key for direct policy assignments, given either a policy id or a collection of resource
 * UUIDs. Each constructor sets one of the two and leaves the other null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Collection;
import java.util.UUID;

public class PolicyDirectAssignmentGetParam implements Serializable {
    private final UUID policyId;
    private final Collection<UUID> resUuids;

    /**
     * A null policyId is accepted, which leaves both fields null.
     */
    public PolicyDirectAssignmentGetParam(UUID policyId) {
        this.resUuids = null;
        this.policyId = policyId;
    }

    public PolicyDirectAssignmentGetParam(Collection<UUID> resUuids) {
        this.resUuids = resUuids;
        this.policyId = null;
    }

    public Collection<UUID> getResources() {
        return this.resUuids;
    }

    public UUID getPolicyId() {
        return this.policyId;
    }
}
