/*
 * Holds a cloud proxy user name and password that Jackson maps to the JSON keys username and
 * password. Its setters return this for chaining, and toString serializes the object and passes
 * the JSON to StrFunction.scrubJSONDoc with the key password.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * Cloud proxy user name and password.
 */
public class CloudProxyCredentialsDTO {

    @JsonProperty("username")
    private String username;

    @JsonProperty("password")
    private String password;

    public String getUsername() {
        return username;
    }

    public CloudProxyCredentialsDTO setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public CloudProxyCredentialsDTO setPassword(String password) {
        this.password = password;
        return this;
    }

    // JSON form with the password scrubbed
    @Override
    public String toString() {
        return StrFunction.scrubJSONDoc(StrFunction.toJson(this), "password");
    }
}
