/*
 * Wraps a single HaState value. The nested enum maps names to states ignoring case and flags
 * transitional states, and isHAEnabled reduces the state to a yes or no answer.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

/**
 * Holds information about HA state.
 */
public final class HAStateDTO implements Serializable {

    private static final long serialVersionUID = 4424583634099631907L;

    /**
     * Each constant's string equals its own name, so getState returns the same text as name().
     */
    public enum HaState {
        ENABLED("ENABLED"), ENABLING("ENABLING"), FAILED_TO_ENABLE("FAILED_TO_ENABLE"), DISABLED(
                "DISABLED"), DISABLING("DISABLING"), FAILED_TO_DISABLE("FAILED_TO_DISABLE"), ENABLED_DEGRADED(
                "ENABLED_DEGRADED"), UNKNOWN("UNKNOWN");

        private final String state;

        HaState(final String state) {
            this.state = state;
        }

        public String getState() {
            return state;
        }

        /**
         * Null, empty or unmatched names all yield UNKNOWN instead of throwing: "enabled" gives
         * ENABLED, while "on" gives UNKNOWN.
         */
        public static HAStateDTO.HaState getHAStateByName(final String name) {
            if (name == null || name.isEmpty()) {
                return HAStateDTO.HaState.UNKNOWN;
            } else {
                for (HAStateDTO.HaState value : HAStateDTO.HaState.values()) {
                    if (value.getState().equalsIgnoreCase(name)) {
                        return value;
                    }
                }
            }
            return HAStateDTO.HaState.UNKNOWN;
        }

        public boolean isTransitionalState() {
            return HaState.ENABLING == this || HaState.DISABLING == this;
        }
    }

    private HAStateDTO.HaState haState;

    /**
     * The no-argument constructor starts at UNKNOWN, whereas the other constructor and the setter
     * store null as given.
     */
    public HAStateDTO() {
        super();
        haState = HAStateDTO.HaState.UNKNOWN;
    }

    public HAStateDTO( final HAStateDTO.HaState haState ) {
        this.haState = haState;
    }

    public HAStateDTO.HaState getHaState() {
        return haState;
    }

    public void setHaState(HAStateDTO.HaState haState) {
        this.haState = haState;
    }

    /**
     * True only for ENABLED and FAILED_TO_DISABLE. ENABLED_DEGRADED, the transitional states,
     * UNKNOWN and null all give false, and the boxed result is never null.
     */
    public Boolean isHAEnabled() {
        if (haState != null
                && ((haState == HAStateDTO.HaState.ENABLED) || haState == HAStateDTO.HaState.FAILED_TO_DISABLE)) {
            return true;
        }

        return false;
    }

}
