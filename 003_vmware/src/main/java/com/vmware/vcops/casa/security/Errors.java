package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * One error reported in the JSON output of the certificate validation script.
 */
public class Errors extends ScriptMessage {

    public Errors() {
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public Errors(String message) {
        super(message);
    }
}
