/*
 * Holds one node's id and analytics start status, with setters that return this. equals and
 * hashCode both use only these two fields, so a hash set keeps one entry per id and status pair.
 * The status values run from waiting for analytics to online.
 */
package com.vmware.vcops.adminui.model;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

/**
 * The analytics start state of one node. Kept in sets, so equal id and status mean equal objects.
 */
public class NodeStatusDTO {

    public enum Status {
        WAITING_FOR_ANALYTICS,
        READY_TO_START,
        STARTING,
        ONLINE
    }

    private String id;
    private Status status;

    public String getId() {
        return id;
    }

    public NodeStatusDTO setId(String id) {
        this.id = id;
        return this;
    }

    public Status getStatus() {
        return status;
    }

    public NodeStatusDTO setStatus(Status status) {
        this.status = status;
        return this;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // The instanceof check also rejects null and lets subclasses through.
        if (!(obj instanceof NodeStatusDTO)) {
            return false;
        }
        NodeStatusDTO other = (NodeStatusDTO) obj;
        // Two null ids or two null statuses count as equal here.
        return new EqualsBuilder().append(id, other.id).append(status, other.status).isEquals();
    }

    @Override
    public int hashCode() {
        // Built from the same two fields as equals, so equal objects hash alike. Changing a field
        // after the object is put into a hash set would leave the entry in the wrong bucket.
        return new HashCodeBuilder(17, 37).append(id).append(status).toHashCode();
    }
}
