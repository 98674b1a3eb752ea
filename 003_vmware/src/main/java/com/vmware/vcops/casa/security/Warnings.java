package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonCreator;

/**
 * One warning reported in the JSON output of the certificate validation script.
 */
public class Warnings extends ScriptMessage {

    public Warnings() {
    }

    @JsonCreator(mode = JsonCreator.Mode.DELEGATING)
    public Warnings(String message) {
        super(message);
    }
}
