/*
 * Holds a policy id and a propagation depth without any resource id. It is value-equal on both
 * fields, with a hash that matches.
 */
package com.vmware.vcops.platform.common.policy;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

public class PolicyDirectAssignmentInfo implements Serializable
{
    private static final long serialVersionUID = 2500970999825293862L;


    private final UUID       policyId;

    /**
     * Number of levels from current resource to descendants that policy applies to
     * 
     * 0 - current resource only; 10 - all descendants
     */
    private final Integer    depth;
    

    /**
     * Unlike PolicyDirectAssignment, the depth is stored as given, with no clamping to 0–10, and
     * null is accepted for either argument.
     */
    public PolicyDirectAssignmentInfo(UUID policyId, Integer depth)
    {
        this.policyId = policyId;
        this.depth = depth;
    }
    
    public UUID getPolicyId()
    {
        return policyId;
    }

    public Integer getDepth()
    {
        return depth;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        PolicyDirectAssignmentInfo that = (PolicyDirectAssignmentInfo) o;
        return Objects.equals(policyId, that.policyId) && Objects.equals(depth, that.depth);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(policyId, depth);
    }

    @Override
    public String toString()
    {
        return "PolicyDirectAssignment{" + "policyId=" + policyId + ", depth=" + depth + '}';
    }

}
