/*
 * Placement plan lifecycle states, each with a display string.
 */
package com.vmware.vcops.platform.api.model.placementplan;

public enum PlacementState {
    REQUESTED("REQUESTED"),
    PLANNED("PLANNED"),
    RESERVED("RESERVED"),
    PROVISIONED("PROVISIONED"),
    DENIED("DENIED"),
    FAILED("FAILED"),
    NOT_PLACED("NOT_PLACED"),
    UNKNOWN("Unknown");

    /**
     * Matches name() for every constant except UNKNOWN, whose string is "Unknown", so valueOf
     * cannot parse the getPlacementState output for that constant.
     */
    private final String state;

    PlacementState(String state) {
        this.state = state;
    }

    public String getPlacementState() {
        return state;
    }
}
