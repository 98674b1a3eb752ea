package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One error or warning reported in the JSON output of the certificate validation script: either an
 * object with a code and a message, or a plain message string (each subclass takes that form with a
 * delegating creator).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ScriptMessage {

    @JsonProperty("code")
    private String code;

    @JsonProperty("message")
    private String message;

    protected ScriptMessage() {
    }

    protected ScriptMessage(String message) {
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    /**
     * @return the message, which ErrorInfo joins into the text shown to the user.
     */
    @Override
    public String toString() {
        return message == null ? "" : message;
    }
}
