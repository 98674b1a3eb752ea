package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;

/**
 * A target named in a placement request. Subclasses name their key.
 */
public abstract class PlacementRequestTarget implements Serializable {

    private static final long serialVersionUID = 1L;

    public PlacementRequestTarget() {
    }

    /**
     * Identifies the target among the targets of a request.
     */
    public abstract String uniqueKey();
}
