package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One error reported in the JSON output of the certificate validation script: either an object
 * with a code and a message, or a plain message string.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Errors {

    @JsonProperty("code")
    private String code;

    @JsonProperty("message")
    private String message;

    public Errors() {
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public Errors(String message) {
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
