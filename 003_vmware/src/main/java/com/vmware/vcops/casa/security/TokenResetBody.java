package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of an admin password reset: the one-time token that was mailed and the new password.
 */
public class TokenResetBody {

    @JsonProperty("token")
    private String token;

    @JsonProperty("password")
    private String password;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
