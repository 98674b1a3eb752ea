/*
 * A mutable pair of a policy id and the way that policy's assignment was resolved. Both fields
 * start as null and are filled through the setters. equals and hashCode use both fields.
 */
package com.vmware.vcops.platform.common.policy;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * Pair of policy id and its source of assignment to any resource
 */
public class ResourceEffectivePolicyAssignment implements Serializable
{
    private static final long serialVersionUID = -853382151192261209L;

    private UUID                    policyId;

    private AssignmentResolveTypes  assignmentResolveType;

    public UUID getPolicyId()
    {
        return policyId;
    }

    public ResourceEffectivePolicyAssignment.AssignmentResolveTypes getAssignmentResolveType()
    {
        return assignmentResolveType;
    }

    public void setPolicyId(UUID policyId)
    {
        this.policyId = policyId;
    }

    public void setAssignmentResolveType(AssignmentResolveTypes assignmentResolveType)
    {
        this.assignmentResolveType = assignmentResolveType;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        ResourceEffectivePolicyAssignment that = (ResourceEffectivePolicyAssignment) o;
        return Objects.equals(policyId, that.policyId) && assignmentResolveType == that.assignmentResolveType;
    }

    /**
     * The hash is computed from the mutable fields on each call, so changing a field while the
     * object sits in a hash-based collection leaves it unreachable under its old hash.
     */
    @Override
    public int hashCode()
    {
        return Objects.hash(policyId, assignmentResolveType);
    }

    @Override
    public String toString()
    {
        return "ResourceEffectivePolicyAssignment{" + "policyId=" + policyId + ", assignmentResolveType=" + assignmentResolveType + '}';
    }

    /**
     * These enums specify how policy assignments has been resolved into current assignments
     */
    public enum AssignmentResolveTypes
    {
        /**
         * The constants' declaration order fixes their ordinal values and their order in
         * comparisons.
         */
        DIRECT_ASSIGNMENT,
        CUSTOM_GROUP_RESOLVED,
        INHERITED,
        DEFAULT_POLICY
    }

}
