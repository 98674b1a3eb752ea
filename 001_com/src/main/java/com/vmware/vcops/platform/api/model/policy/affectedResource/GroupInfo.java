/*
 * Pairs a group UUID with its name as an immutable serializable value.
 */
package com.vmware.vcops.platform.api.model.policy.affectedResource;

import java.io.Serializable;
import java.util.Objects;
import java.util.UUID;

/**
 * A group through which a policy reaches a resource: its id and name. Equal by id.
 */
public class GroupInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private final UUID groupId;

    private final String groupName;

    public GroupInfo(UUID groupId, String groupName) {
        this.groupId = groupId;
        this.groupName = groupName;
    }

    public UUID getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    @Override
    public boolean equals(Object o) {
        // Compares ids only, so infos with one id but different names are equal, and two null ids
        // also count as equal.
        return o instanceof GroupInfo && Objects.equals(groupId, ((GroupInfo) o).groupId);
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, which matches equals; a null id hashes to 0.
        return Objects.hashCode(groupId);
    }
}
