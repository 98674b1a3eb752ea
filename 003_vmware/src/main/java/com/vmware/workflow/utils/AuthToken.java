/*
 * Holds a token with its validity and expiry; unknown JSON properties are discarded, and verify
 * checks that the token and validity were filled.
 */
package com.vmware.workflow.utils;

import com.fasterxml.jackson.annotation.JsonAnySetter;

public class AuthToken {
    private String token;
    /**
     * -1 marks an unset validity, which verify rejects.
     */
    private long validity = -1;
    private String expiresAt;

    public String getToken() { return token; }
    public long getValidity() { return validity; }
    public String getExpiresAt() { return expiresAt; }

    @JsonAnySetter
    public void set(String key, Object value) {
        // no-op consumer
    }

    public void verify() {
        if (token == null || validity < 0) {
            throw new IllegalStateException("Received token is incomplete - did the representation change?");
        }
    }
}
