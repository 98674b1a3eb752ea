/*
 * Serializable bean pairing an NTP server address with a status string; both are free-form,
 * unchecked, and null until set.
 */
package com.vmware.vcops.util.admin.cluster;

import java.io.Serializable;

public class NTPInfoDTO implements Serializable {
    private static final long serialVersionUID = -124614534571304967L;
    private String ntpAddress;
    private String ntpStatus;

    public String getNtpAddress() {
        return ntpAddress;
    }

    public void setNtpAddress(String ntpAddress) {
        this.ntpAddress = ntpAddress;
    }

    public String getNtpStatus() {
        return ntpStatus;
    }

    public void setNtpStatus(String ntpStatus) {
        this.ntpStatus = ntpStatus;
    }
}
