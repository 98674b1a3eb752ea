/*
 * Mutable value pairing a group UUID with a policy UUID and a numeric priority. toString, hashCode
 * and equals all use the same three fields, so two instances are equal only when group, policy and
 * priority all match. Since every field has a setter, changing one after the object is stored as a
 * hash key changes its hash.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class GroupPolicyInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private UUID groupId;
    private UUID policyId;
    private long priority;

    public GroupPolicyInfo(UUID groupId, UUID policyId, long priority) {
        this.groupId = groupId;
        this.policyId = policyId;
        this.priority = priority;
    }

    public UUID getGroupId() {
        return groupId;
    }

    public void setGroupId(UUID groupId) {
        this.groupId = groupId;
    }

    public UUID getPolicyId() {
        return policyId;
    }

    public void setPolicyId(UUID policyId) {
        this.policyId = policyId;
    }

    public long getPriority() {
        return priority;
    }

    public void setPriority(long priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        // SHORT_PREFIX_STYLE prints the simple class name followed by the fields, for example
        // GroupPolicyInfo[groupId=…,policyId=…,priority=5].
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("groupId", groupId)
                .append("policyId", policyId)
                .append("priority", priority)
                .toString();
    }

    @Override
    public int hashCode() {
        // Same three fields, in the same order, as equals, so equal objects hash alike; 17 and 31
        // are the odd seeds HashCodeBuilder requires.
        return new HashCodeBuilder(17, 31).append(groupId).append(policyId).append(priority).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        // Null is rejected here explicitly; the instanceof test below would reject it too.
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof GroupPolicyInfo)) {
            return false;
        }
        GroupPolicyInfo rhs = (GroupPolicyInfo) obj;
        return new EqualsBuilder().append(groupId, rhs.groupId).append(policyId, rhs.policyId)
                .append(priority, rhs.priority).isEquals();
    }
}
