/*
 * Request body for the user password endpoints, carrying a username with either a plain password
 * or an already hashed one; Jackson binds the JSON key hashed_password to hashedPassword, and each
 * setter returns this for chaining.
 */
package com.vmware.vcops.casa.os.user;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Java representation of the user rest model
 *
 */
public class OperatingSystemUser {

    String username;
    String password;
    @JsonProperty("hashed_password") String hashedPassword;

    public String getUsername() {
        return username;
    }

    public OperatingSystemUser setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public OperatingSystemUser setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getHashedPassword() {
        return hashedPassword;
    }

    public OperatingSystemUser setHashedPassword(String password) {
        this.hashedPassword = password;
        return this;
    }
}
