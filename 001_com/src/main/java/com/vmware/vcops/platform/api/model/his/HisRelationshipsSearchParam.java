/*
 * Query for the relationship history of one resource, given by UUID. Time bounds and a filter on
 * child object types are optional. Each constructor sets one combination of these, and any field
 * it does not set stays null.
 */
package com.vmware.vcops.platform.api.model.his;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

public class HisRelationshipsSearchParam implements Serializable {
    private static final long serialVersionUID = 8421283707112158107L;

    private UUID id;
    private Date startTime;
    private Date endTime;
    /**
     * Each entry is an adapter and a resource name joined by a colon, the format
     * isRequestedChildObjectType builds for its lookup.
     */
    private Set<String> childObjectTypes;

    public HisRelationshipsSearchParam(UUID resourceId) {
        this.id = resourceId;
    }

    public HisRelationshipsSearchParam(UUID resourceId, Set<String> childObjectTypes) {
        this.id = resourceId;
        this.childObjectTypes = childObjectTypes;
    }

    public HisRelationshipsSearchParam(UUID resourceId, Date startTime, Date endTime) {
        this.id = resourceId;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public HisRelationshipsSearchParam(UUID resourceId, Date startTime, Date endTime, Set<String> childObjectTypes) {
        this.id = resourceId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.childObjectTypes = childObjectTypes;
    }

    @Override
    public String toString() {
        return "HisRelationshipsSearchParam{" +
            "id=" + id +
            ", startTime=" + startTime +
            ", endTime=" + endTime +
            ", childObjectTypes=" + childObjectTypes +
            '}';
    }

    public UUID getId() {
        return id;
    }

    public void setId(UUID id) {
        this.id = id;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public Set<String> getChildObjectTypes() {
        return childObjectTypes;
    }

    public void setChildObjectTypes(Set<String> childObjectTypes) {
        this.childObjectTypes = childObjectTypes;
    }

    /**
     * A null or empty set means no filter, so every type is accepted. Otherwise the two names are
     * joined with a colon and looked up, so adapter "A" and resource "B" match only the entry
     * "A:B".
     */
    public boolean isRequestedChildObjectType(String adapter, String resource) {
        return this.childObjectTypes == null || this.childObjectTypes.isEmpty()
            || this.childObjectTypes.contains(adapter + ":" + resource);
    }
}
