/*
 * Mutable serializable record for one resource at a creation time, holding a set of
 * AlertRootCauseItem groups and a separate flat set of AlertRootCauseItemEntry datapoints.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class AlertRootCause implements Serializable {

    private static final long serialVersionUID = 2266559886868570731L;

    public AlertRootCause() {

    }

    private UUID resourceId;

    private long creationTimeUTC;

    /**
     * Both sets start as null, and the getters return them as stored, with no copy and no empty
     * fallback, so callers must check for null.
     */
    private Set<AlertRootCauseItem> rootCauseGroups;

    private Set<AlertRootCauseItemEntry> rootCauseDatapoints;

    public UUID
    getResourceId() {
        return resourceId;
    }

    public void setResourceId(UUID resourceId) {
        this.resourceId = resourceId;
    }

    public long getCreationTimeUTC() {
        return creationTimeUTC;
    }

    public void setCreationTimeUTC(long creationTimeUTC) {
        this.creationTimeUTC = creationTimeUTC;
    }

    public Set<AlertRootCauseItem> getRootCauseGroups() {
        return rootCauseGroups;
    }

    public void setRootCauseGroups(Set<AlertRootCauseItem> rootCauseGroups) {
        this.rootCauseGroups = rootCauseGroups;
    }

    public Set<AlertRootCauseItemEntry> getRootCauseDatapoints() {
        return rootCauseDatapoints;
    }

    public void setRootCauseDatapoints(Set<AlertRootCauseItemEntry> rootCauseDatapoints) {
        this.rootCauseDatapoints = rootCauseDatapoints;
    }
}
