/*
 * Serializable pair of an enrollment password string and a Long expiration value, with plain
 * accessors and no validation.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

public class EnrollmentPasswordDTO implements Serializable {
    private static final long serialVersionUID = -205614585671304283L;
    private String enrollmentPassword;
    /**
     * Boxed, so an unset expiration reads as null rather than zero.
     */
    private Long   expirationDate;

    public String getEnrollmentPassword() {
        return enrollmentPassword;
    }

    public void setEnrollmentPassword(String enrollmentPassword) {
        this.enrollmentPassword = enrollmentPassword;
    }

    public Long getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(Long expirationDate) {
        this.expirationDate = expirationDate;
    }
}
