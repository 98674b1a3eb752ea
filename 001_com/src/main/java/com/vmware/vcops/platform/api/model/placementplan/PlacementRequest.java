/*
 * Holds the expiration and a free-form context string shared by placement requests, both set
 * through setters.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;

/**
 * A request for a placement plan; the expiration is in seconds, like PlacementPlan's.
 */
public abstract class PlacementRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Is 0 until setExpiration is called; no range is checked, so any int, including a negative
     * one, is kept.
     */
    private int expiration;

    private String context;

    public PlacementRequest() {
    }

    public int getExpiration() {
        return expiration;
    }

    public void setExpiration(final int expiration) {
        this.expiration = expiration;
    }

    public String getContext() {
        return context;
    }

    public void setContext(final String context) {
        this.context = context;
    }
}
