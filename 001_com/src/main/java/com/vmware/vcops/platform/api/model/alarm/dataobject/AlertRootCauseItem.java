/*
 * Holds one root-cause group: a resource id, a double rank, a leading time and its datapoint
 * entries. The only constructor sets all four together, and each can be changed later through its
 * setter.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class AlertRootCauseItem implements Serializable {

    private static final long serialVersionUID = -4579576196952756027L;

    private UUID resourceID;

    private double rank;

    private long leadingTime;

    /**
     * Stored and returned as the same set object the caller passed, with no copy, so changes made
     * through either reference are shared; it is null if null was passed.
     */
    private Set<AlertRootCauseItemEntry> datapoints;

    public AlertRootCauseItem(UUID resourceID, double rank,
            long leadingTime,
            Set<AlertRootCauseItemEntry> datapoints) {
        this.resourceID = resourceID;
        this.rank = rank;
        this.leadingTime = leadingTime;
        this.datapoints = datapoints;
    }

    public UUID getResourceID() {
        return resourceID;
    }

    public void setResourceID(UUID resourceID) {
        this.resourceID = resourceID;
    }

    public double getRank() {
        return rank;
    }

    public void setRank(double rank) {
        this.rank = rank;
    }

    public long getLeadingTime() {
        return leadingTime;
    }

    public void setLeadingTime(long leadingTime) {
        this.leadingTime = leadingTime;
    }

    public Set<AlertRootCauseItemEntry> getDatapoints() {
        return datapoints;
    }

    public void setDatapoints(Set<AlertRootCauseItemEntry> datapoints) {
        this.datapoints = datapoints;
    }

}
