/*
 * An immutable record that assigns a policy directly to a resource, with a depth saying how many
 * descendant levels it reaches. Equality and hashing cover all three fields.
 */
package com.vmware.vcops.platform.common.policy;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

public class PolicyDirectAssignment implements Serializable
{
    private static final long serialVersionUID = 7789770277775337210L;


    private final UUID       resUuid;

    private final UUID       policyId;

    /**
     * Number of levels from current resource to descendants that policy applies to
     * 
     * 0 - current resource only; 10 - all descendants
     */
    private final Integer    depth;
    
    public static final Integer SELF_ONLY   = 0;
    public static final Integer PROPAGATE_ALL_DESCENDANTS   = 10;

    public PolicyDirectAssignment(UUID resUuid, UUID policyId, Integer depth)
    {
        this.resUuid = resUuid;
        this.policyId = policyId;
        // Depth is clamped to the range 0 to 10. For example, -3 becomes 0, 15 becomes 10 and 4 is
        // kept. A null depth throws NullPointerException when it is unboxed for this comparison.
        if (depth < 0)
        {
            depth = SELF_ONLY;
        }
        if (depth > PROPAGATE_ALL_DESCENDANTS)
        {
            depth = PROPAGATE_ALL_DESCENDANTS;
        }
        this.depth = depth;
    }

    public UUID getResUuid()
    {
        return resUuid;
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
        // Because getClass is compared, an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass())
            return false;
        PolicyDirectAssignment that = (PolicyDirectAssignment) o;
        return Objects.equals(resUuid, that.resUuid) && Objects.equals(policyId, that.policyId) && Objects.equals(depth, that.depth);
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(resUuid, policyId, depth);
    }

    @Override
    public String toString()
    {
        return "PolicyDirectAssignment{" + "resUuid=" + resUuid + ", policyId=" + policyId + ", depth=" + depth + '}';
    }

}
