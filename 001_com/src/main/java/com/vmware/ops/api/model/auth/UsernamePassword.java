/*
 * Mutable bean holding two strings, each with a getter and a setter. Nothing checks them, so both
 * stay null until set.
 */
package com.vmware.ops.api.model.auth;

/** The credentials sent to acquire a suite-api token. */
public class UsernamePassword {
    private String username;
    private String password;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
