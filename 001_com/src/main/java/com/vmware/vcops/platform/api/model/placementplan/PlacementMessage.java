/*
 * Pairs an int code with a text message as a mutable, serializable value.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;

/**
 * A progress or error message of placement planning: a code and its text.
 */
public class PlacementMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stays 0 when the no-argument constructor is used and setCode is never called.
     */
    private int code;

    private String message;

    public PlacementMessage() {
    }

    public PlacementMessage(final int code, final String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(final int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        // Gives for example "5: text"; a null message prints as "5: null".
        return code + ": " + message;
    }
}
