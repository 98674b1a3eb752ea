/*
 * Carries the credentials sent for validation: a username and password, a shared passphrase alone,
 * or all four values including a master thumbprint. They map to JSON in a fixed key order, with
 * snake_case names for the last two. Setters return the same object, so calls can be chained.
 * toString prints only the username in plain text and reports each of the other three values as
 * empty or not.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import org.apache.commons.lang3.StringUtils;

@JsonPropertyOrder({ "username", "password", "shared_passphrase", "master_thumbprint" })
public class CredentialsValidationRequest {

    private String username;
    private String password;

    @JsonProperty("shared_passphrase")
    private String sharedPassphrase;

    @JsonProperty("master_thumbprint")
    private String masterThumbprint;

    public CredentialsValidationRequest() {
    }

    public CredentialsValidationRequest(String username, String password) {
        this.username = username;
        this.password = password;
    }

    // Passphrase-only form, in which username, password and thumbprint stay null.
    public CredentialsValidationRequest(String sharedPassphrase) {
        this.sharedPassphrase = sharedPassphrase;
    }

    public CredentialsValidationRequest(String username, String password, String sharedPassphrase, String
        masterThumbprint) {
        this.username = username;
        this.password = password;
        this.sharedPassphrase = sharedPassphrase;
        this.masterThumbprint = masterThumbprint;
    }

    public String getUsername() {
        return username;
    }

    // Returning this lets a request be built as new
    // CredentialsValidationRequest().setUsername(u).setPassword(p).
    public CredentialsValidationRequest setUsername(String username) {
        this.username = username;
        return this;
    }

    public String getPassword() {
        return password;
    }

    public CredentialsValidationRequest setPassword(String password) {
        this.password = password;
        return this;
    }

    public String getSharedPassphrase() {
        return sharedPassphrase;
    }

    public CredentialsValidationRequest setSharedPassphrase(String sharedPassphrase) {
        this.sharedPassphrase = sharedPassphrase;
        return this;
    }

    public String getMasterThumbprint() {
        return masterThumbprint;
    }

    public CredentialsValidationRequest setMasterThumbprint(String masterThumbprint) {
        this.masterThumbprint = masterThumbprint;
        return this;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("CredentialsValidationRequest{");
        result.append("username='"+ username + "'");

        // commons-lang3 isEmpty treats both null and "" as empty. A request built with ("admin",
        // "x") prints CredentialsValidationRequest{username='admin', password is not empty,
        // sharedPassphrase is empty, masterThumbprint is empty}.
        if (StringUtils.isEmpty(password)) {
            result.append(", password is empty");
        } else {
            result.append(", password is not empty");
        }

        if (StringUtils.isEmpty(sharedPassphrase)) {
            result.append(", sharedPassphrase is empty");
        } else {
            result.append(", sharedPassphrase is not empty");
        }

        if (StringUtils.isEmpty(masterThumbprint)) {
            result.append(", masterThumbprint is empty");
        } else {
            result.append(", masterThumbprint is not empty");
        }

        result.append("}");

        return result.toString();
    }
}
