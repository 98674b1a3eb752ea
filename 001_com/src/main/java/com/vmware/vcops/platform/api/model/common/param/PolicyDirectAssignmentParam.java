/*
 * Wraps a map from UUID to PolicyDirectAssignment. The constructor rejects a null map and keeps
 * the reference without copying it, and the getter returns that same map.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.policy.PolicyDirectAssignment;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

public class PolicyDirectAssignmentParam implements Serializable {
    private static final long serialVersionUID = 6352074220847621302L;
    private Map<UUID, PolicyDirectAssignment> policyDirectAssignments;

    public PolicyDirectAssignmentParam(Map<UUID, PolicyDirectAssignment> policyDirectAssignments) {
        // An empty map passes this check, since only null is refused.
        if (policyDirectAssignments == null)
            throw new IllegalArgumentException("Invalid arguments.");
        this.policyDirectAssignments = policyDirectAssignments;
    }

    public Map<UUID, PolicyDirectAssignment> getPolicyDirectAssignments() {
        return policyDirectAssignments;
    }
}
