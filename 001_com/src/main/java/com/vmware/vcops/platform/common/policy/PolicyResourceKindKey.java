package com.vmware.vcops.platform.common.policy;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.UUID;

/**
 * Composite map key of a policy and a resource kind. Both parts are required and never change
 * after construction.
 */
public class PolicyResourceKindKey implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final UUID               policyId;

    private final ResourceKindKey    resourceKindKey;

    private final int hashcode;

    /**
     * @param policyId
     * @param resourceKindKey
     * @throws IllegalArgumentException if policyId or resourceKindKey parameter is null
     */
    public PolicyResourceKindKey(UUID policyId, ResourceKindKey resourceKindKey)
    {
        if (policyId == null)
        {
            // Rejected up front so that equals and the cached hash code can dereference both
            // fields without checks.
            throw new IllegalArgumentException("Null policy id");
        }
        if (resourceKindKey == null)
        {
            throw new IllegalArgumentException("Null resourcekind");
        }
        this.policyId = policyId;
        this.resourceKindKey = resourceKindKey;
        //Since this is immutable structure, calculate hashcode only during init and cache it for further use in hashCode().
        this.hashcode =  31 * policyId.hashCode() + resourceKindKey.hashCode();
    }

    /**
     * @return the policyId
     */
    public UUID getPolicyId()
    {
        return policyId;
    }

    /**
     * @return the resourceKindKey
     */
    public ResourceKindKey getResourceKindKey()
    {
        return resourceKindKey;
    }

    @Override
    public boolean equals(Object other)
    {
        if (this == other)
        {
            return true;
        }
        if (!(other instanceof PolicyResourceKindKey))
        {
            return false;
        }

        PolicyResourceKindKey o = (PolicyResourceKindKey) other;

        // This must stay consistent with the cached hash, which is built from the same two fields.
        return policyId.equals(o.policyId) && resourceKindKey.equals(o.resourceKindKey);
    }

    @Override
    public int hashCode()
    {
        return hashcode;
    }

    @Override
    public String toString()
    {
        return policyId.toString() + " : " + resourceKindKey.toString();

    }

}
