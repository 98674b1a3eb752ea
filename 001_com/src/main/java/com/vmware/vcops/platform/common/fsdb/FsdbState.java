/*
 * Holds a single FSDB state, used as the state type of FsdbExecutionPlan. The no-argument
 * constructor starts in UNKNOWN. The other constructor and setState accept any value, null
 * included.
 */
package com.vmware.vcops.platform.common.fsdb;

import java.io.Serializable;

/**
 * 
 *         Metric data  based sharding state
 */
@SuppressWarnings("serial")
public class FsdbState implements Serializable {
    static private final long serialVersionUID = 8674115022602878285L;

    public enum State {
        /**
         * The numeric type codes are stored in a field, so getType returns them even if constants
         * are reordered; today they match declaration order, from 0 to 8.
         */
        RUNNING (0,  "Running"),
        SYNCHING (1, "Synchronizing"),
        BALANCING (2, "Balancing"),
        OUT_OF_BALANCE (3, "Out Of Balance"),
        OUT_OF_SYNCH (4, "Out Of Synch"),
        INITIALIZING (5, "Initializing"),
        UNKNOWN (6,  "Unknown"),
        SHUTTING_DOWN(7, "Shutting Down"),
        DOWN (8, "Down");

        private final int type;
        private final String message;

        State(int type, String message) {
            this.type = type;
            this.message = message;
        }

        @Override
        public String toString() {
            // Returns the readable label, for example "Out Of Synch" for OUT_OF_SYNCH, not the
            // constant name.
            return message;
        }
        
        public int getType() {
            return type;
        }
    }

    private State state;

    public FsdbState() {
        this.state = State.UNKNOWN;
    }

    @Override
    public String toString() {
        // State can be null after setState(null) or new FsdbState(null), so this returns an empty
        // string instead of throwing.
        if (this.state == null) {
            return "";
        } else {
            return this.state.toString();
        }
    }

    public FsdbState(State state) {
        this.state = state;
    }

    public State getState() {
        return state;
    }

    public void setState(State state) {
        this.state = state;
    }
}
