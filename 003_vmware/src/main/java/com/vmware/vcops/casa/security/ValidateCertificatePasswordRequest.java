/*
 * Carries a certificate password that Jackson binds from the JSON property "password" rather than
 * from the field name, with plain accessors.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValidateCertificatePasswordRequest {

    @JsonProperty("password")
    private String certificatePassword;

    public ValidateCertificatePasswordRequest() {
        super();
    }

    public void setCertificatePassword(final String certificatePassword) {
        this.certificatePassword = certificatePassword;
    }

    public String getCertificatePassword() {
        return certificatePassword;
    }

}
