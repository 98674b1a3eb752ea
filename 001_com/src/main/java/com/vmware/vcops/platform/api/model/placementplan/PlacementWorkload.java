/*
 * Abstract base for a workload awaiting placement, holding its UUID, a placement state that starts
 * null, and a free-form context string.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.UUID;

/**
 * This class contains information about the basic attributes and functions of a workload that needs to be placed.
 */

public abstract class PlacementWorkload implements Serializable {

    private static final long serialVersionUID = 1L;

    private UUID workloadId;

    private PlacementState state = null;

    private String context;

    public UUID getWorkloadId() {
        return this.workloadId;
    }

    public void setWorkloadId(UUID id) {
        this.workloadId = id;
    }

    public PlacementState getState() {
        return this.state;
    }

    public void setState(PlacementState state) {
        this.state = state;
    }

    public String getContext() {
        return this.context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    /**
     * The key is the UUID's standard string form, so the workload id must be set before this is
     * called.
     */
    public String uniqueKey() {
        return this.getWorkloadId().toString();
    }
}
