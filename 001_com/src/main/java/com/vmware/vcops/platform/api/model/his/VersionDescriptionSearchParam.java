/*
 * Bundles resource ids and an optional time window into one serializable query. The constructor
 * fills it, and after that it is only read, because it has no setter.
 */
package com.vmware.vcops.platform.api.model.his;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.UUID;

/**
 * A query for the version descriptions of the given resources, optionally bounded by start and end time.
 */
public class VersionDescriptionSearchParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private Set<UUID> ids;

    private Date startTime;

    private Date endTime;

    /**
     * Stores the caller's Set and Date objects without copying them, so later changes to them show
     * through here; null times pass unchecked.
     */
    public VersionDescriptionSearchParam(Set<UUID> ids, Date startTime, Date endTime) {
        this.ids = ids;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Set<UUID> getIds() {
        return ids;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    @Override
    public String toString() {
        return "VersionDescriptionSearchParam{ids=" + ids + ", startTime=" + startTime + ", endTime=" + endTime + '}';
    }
}
