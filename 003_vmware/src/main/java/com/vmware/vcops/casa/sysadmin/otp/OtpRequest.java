/*
 * Carries the requested lifetime for a new OTP, which OtpService.generate passes to
 * Otp.setExpirationPeriodHours. The int default of 0 selects the no-time-limit marker, and the
 * setter refuses values below -1.
 */
package com.vmware.vcops.casa.sysadmin.otp;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 *
 * JSON Format:
 *
 * {"expiration_period_hours" : integer}
 */
public class OtpRequest {
    @JsonProperty("expiration_period_hours")
    private int expirationPeriodHours;

    public OtpRequest() {
    }

    public int getExpirationPeriodHours() {
        return expirationPeriodHours;
    }

    public void setExpirationPeriodHours(int expirationPeriodHours) {
        if (expirationPeriodHours < -1) {
            throw new IllegalArgumentException("parameter expirationPeriodHours is less than -1");
        }

        this.expirationPeriodHours = expirationPeriodHours;
    }

    @Override
    public String toString() {
        return "OtpRequest [expirationPeriodHours=" + expirationPeriodHours
                + "]";
    }
}
