package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;

/**
 * A compute or storage target a workload is placed on. Subclasses name their key.
 */
public abstract class PlacementTarget implements Serializable {

    private static final long serialVersionUID = 1L;

    public PlacementTarget() {
    }

    /**
     * Copy constructor; the base holds no state of its own.
     */
    public PlacementTarget(final PlacementTarget target) {
    }

    /**
     * Identifies the target among the targets of a plan.
     */
    public abstract String uniqueKey();
}
