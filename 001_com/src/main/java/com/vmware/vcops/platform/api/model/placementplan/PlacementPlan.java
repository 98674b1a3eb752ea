/*
 * Abstract base for a stored placement plan: an ID, lifecycle state, progress message, create and
 * update timestamps, an expiration in seconds and a free-text context. It is persisted through
 * IGlobalSerializable, with the string form of the plan ID as its unique key and a version fixed
 * at 0. All fields are plain mutable properties, and subclasses add their workload data.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import com.vmware.statsplatform.persistence.global.IGlobalSerializable;

import java.util.UUID;

public abstract class PlacementPlan implements IGlobalSerializable {
    private static final long serialVersionUID = 1L;

    private UUID planId;												// unique ID
    private PlacementState state = null;								// FSM - REQUESTED | PLANNED | RESERVED | PROVISIONED
    private PlacementMessage planProgress;								// progress message for this plan
    private long createTimeUTC;											// UTC in milliseconds
    private long updateTimeUTC;											// UTC in milliseconds
    private int expiration;												// number of seconds this plan reservation will be valid
    private String context;

    /**
     * State starts null rather than REQUESTED; the times and expiration start at 0.
     */
    public PlacementPlan() {
    }

    public UUID getPlanId() {
        return planId;
    }

    public void setPlanId(final UUID id) {
        planId = id;
    }

    public PlacementState getState() {
        return state;
    }

    public void setState(final PlacementState state) {
        this.state = state;
    }

    public PlacementMessage getPlanProgress() {
        return planProgress;
    }

    public void setPlanProgress(final PlacementMessage planProgress) {
        this.planProgress = planProgress;
    }

    public long getCreateTimeUTC() {
        return createTimeUTC;
    }

    public void setCreateTimeUTC(final long createTimeUTC) {
        this.createTimeUTC = createTimeUTC;
    }

    public long getUpdateTimeUTC() {
        return updateTimeUTC;
    }

    public void setUpdateTimeUTC(final long updateTimeUTC) {
        this.updateTimeUTC = updateTimeUTC;
    }

    public int getExpiration() {
        return expiration;
    }

    public void setExpiration(final int expiration) {
        this.expiration = expiration;
    }

    /**
     * planId must be set first, since toString is called on it directly; uniqueKey below returns
     * the same string.
     */
    @Override
    public String getUniqueKey() {
        return getPlanId().toString();
    }

    /**
     * The plan keeps no version field, so this always reports 0 whatever setVersion was given.
     */
    @Override
    public long getVersion() {
        return 0;
    }

    @Override
    public void setVersion(long v) {
        return;
    }

    public String uniqueKey() {
        return getPlanId().toString();
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
