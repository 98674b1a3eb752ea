package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;

/**
 * A workload to be placed, as named in a placement request.
 */
public abstract class PlacementRequestWorkload implements Serializable {

    private static final long serialVersionUID = 1L;

    private String context;

    public PlacementRequestWorkload() {
    }

    public String getContext() {
        return context;
    }

    public void setContext(final String context) {
        this.context = context;
    }
}
