package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Pairs a Policy with the number of groups and resources it is assigned to. Both counts start at
 * 0, are set directly or by the two-argument constructor, and appear with the policy in toString.
 */
public class ActivePolicy implements Serializable {

    private static final long serialVersionUID = -2902481883470716851L;
    private Policy policy = null;
    private int assignedGroupCount = 0;
    private int assignedResourceCount = 0;

    public ActivePolicy() {
        super();
    }

    public ActivePolicy(Policy policy) {
        super();
        this.policy = policy;
    }

    public ActivePolicy(Policy policy, int assignedResourceCount) {
        super();
        this.policy = policy;
        // The group count is the size of the policy's group id collection and stays 0 when that
        // collection is null. The policy itself must be non-null here. A policy with 3 group ids
        // and a resource count of 12 yields counts of 3 and 12.
        if (policy.getGroupIds() != null) {
            this.assignedGroupCount = policy.getGroupIds().size();
        }
        this.assignedResourceCount = assignedResourceCount;
    }

    public Policy getPolicy() {
        return policy;
    }

    public void setPolicy(Policy policy) {
        this.policy = policy;
    }

    public int getAssignedGroupCount() {
        return assignedGroupCount;
    }

    public void setAssignedGroupCount(int assignedGroupCount) {
        this.assignedGroupCount = assignedGroupCount;
    }

    public int getAssignedResourceCount() {
        return assignedResourceCount;
    }

    public void setAssignedResourceCount(int assignedResourceCount) {
        this.assignedResourceCount = assignedResourceCount;
    }

    /**
     * String representation.
     *
     * @see java.lang.Object#toString()
     */
    @Override
    public String toString() {

        // Short-prefix style yields text like
        // "ActivePolicy[policy=...,assignedGroupCount=3,assignedResourceCount=12]".
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("policy", this.policy)
                .append("assignedGroupCount", this.assignedGroupCount)
                .append("assignedResourceCount", this.assignedResourceCount).toString();
    }
}
