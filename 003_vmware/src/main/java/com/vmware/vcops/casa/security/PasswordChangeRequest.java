/*
 * Carries an old and a new password, bound to JSON as old_password and new_password, with setters
 * that can be chained.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.util.StringUtils;

public class PasswordChangeRequest {

    @JsonProperty("old_password")
    private String oldPassword;

    @JsonProperty("new_password")
    private String newPassword;

    public String getNewPassword() {
        return newPassword;
    }

    public PasswordChangeRequest setNewPassword(String newPassword) {
        this.newPassword = newPassword;
        return this;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public PasswordChangeRequest setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
        return this;
    }

    @Override
    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("PasswordRequest{");

        // Spring's StringUtils.isEmpty treats null and "" as empty. Only emptiness is printed,
        // never the values, so with both set the result is PasswordRequest{, oldPassword is not
        // empty, newPassword is not empty}.
        if (StringUtils.isEmpty(oldPassword)) {
            result.append(", oldPassword is empty");
        } else {
            result.append(", oldPassword is not empty");
        }

        if (StringUtils.isEmpty(newPassword)) {
            result.append(", newPassword is empty");
        } else {
            result.append(", newPassword is not empty");
        }

        result.append("}");

        return result.toString();
    }
}
