/*
 * Holds one enrollment one-time password and its expiration, serialized to JSON as
 * enrollment_password and expiration_date. A password is either generated as a secure random
 * alphanumeric string through OtpUtils or supplied by the caller and checked to be exactly 16
 * characters. Expiration is set either directly or from an hour count, where two fixed dates near
 * the epoch act as markers: -1 ms means permanent and 0 ms means no time limit. isExpired and
 * isPermanent read those markers, and OtpUtils.checkOtpCredentialsImpl uses them to decide which
 * stored OTPs survive a check.
 */
package com.vmware.vcops.casa.sysadmin.otp;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Calendar;
import java.util.Date;

/**
 *
 * JSON Format:
 *
 * {"enrollment_password": "alphaNumericValue",
 * "expiration_date" : "milliseconds from January 1, 1970, 00:00:00 GMT"}
 */
public class Otp {
    @JsonProperty("enrollment_password")
    private String enrollmentPassword;
    @JsonProperty("expiration_date")
    private Date expirationDate;

    /**
     * Marker compared by value in isExpired and isPermanent. An expiration date of exactly -1 ms
     * never expires, and the OTP is kept even after a match.
     */
    private final Date datePermanent = new Date(-1);
    /**
     * Marker for an OTP that never expires by time. Because it is not permanent,
     * OtpUtils.checkOtpCredentialsImpl drops it once it is matched with keepOtp false.
     */
    private final Date dateNonExpiring = new Date(0);
    /**
     * Length used both for passwords generated by setEnrollmentPassword() and as the exact length
     * a supplied password must have.
     */
    private final int defaultSize = 16;

    public Otp() {
    }

    public String getEnrollmentPassword() {
        return enrollmentPassword;
    }

    public Otp setEnrollmentPassword() {
        return setEnrollmentPasswordWithSize(defaultSize);
    }

    public Otp setEnrollmentPasswordWithSize(int size) {
        // The size is passed straight through. A negative size fails when the char array is
        // allocated, and 0 gives an empty password.
        this.enrollmentPassword = OtpUtils.generateSecureRandomAlphaNumericString(size);
        return this;
    }

    public Otp setEnrollmentPassword(String enrollmentPassword) {
        if (enrollmentPassword == null) {
            throw new IllegalArgumentException("parameter enrollmentPassword is null");
        }

        // Only the length is checked, not the characters. For example, a 15- or 17-character
        // string is rejected, while any 16-character string is accepted.
        if (enrollmentPassword.length() != defaultSize) {
            throw new IllegalArgumentException("Parameter enrollmentPassword does not meet requirements.");
        }

        this.enrollmentPassword = enrollmentPassword;
        return this;
    }

    public Date getExpirationDate() {
        return expirationDate;
    }

    public Otp setExpirationDate(Date expirationDate) {
        this.expirationDate = expirationDate;
        return this;
    }

    /**
     * Maps the hour count onto expirationDate. -1 selects the permanent marker and 0 selects the
     * no-time-limit marker. Any positive n gives now plus n hours, so 2 at 10:00 gives 12:00.
     * Values below -1 throw and leave the date unchanged.
     */
    public Otp setExpirationPeriodHours(int expirationPeriodHours) {
        if (expirationPeriodHours < -1) {
            throw new IllegalArgumentException("parameter expirationPeriodHours is less than -1");
        } else if (expirationPeriodHours == -1) {
            // permanent (no expiration)
            this.expirationDate = datePermanent;
        } else if (expirationPeriodHours == 0) {
            // to be consumed once and then will expire
            this.expirationDate = dateNonExpiring;
        } else {
            Calendar cal = Calendar.getInstance();
            // Calendar.HOUR adds whole hours and carries into the next day, so adding 5 at 22:00
            // lands at 03:00 the next day.
            cal.add(Calendar.HOUR, expirationPeriodHours);
            this.expirationDate = cal.getTime();
        }
        return this;
    }

    /**
     * Has this Otp passed its expiration date?
     *
     * @return boolean
     */
    @JsonIgnore
    public boolean isExpired() {
        // A null date throws rather than being treated as either expired or valid.
        if (expirationDate == null) {
            throw new IllegalArgumentException("parameter expirationDate is null.");
        }

        if (expirationDate.equals(datePermanent)) {
            return false;
        }

        if (expirationDate.equals(dateNonExpiring)) {
            return false;
        }

        // if the expiration date is after _now_ it is not yet expired
        if (expirationDate.after(new Date())) {
            return false;
        }

        // Reached when the date is now or in the past. A date equal to the current millisecond
        // counts as expired because after is strict.
        return true;
    }

    /**
     * Is this Otp set to be permanent?
     *
     * @return boolean
     */
    @JsonIgnore
    public boolean isPermanent() {
        return expirationDate.equals(datePermanent);
    }

    /**
     * The two marker dates hold the same values in every instance, so hash and equality depend in
     * practice only on enrollmentPassword and expirationDate. OtpDocument keeps Otps in a HashSet,
     * so two entries with the same password and date collapse into one.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
                + ((dateNonExpiring == null) ? 0 : dateNonExpiring.hashCode());
        result = prime * result
                + ((datePermanent == null) ? 0 : datePermanent.hashCode());
        result = prime
                * result
                + ((enrollmentPassword == null) ? 0 : enrollmentPassword
                        .hashCode());
        result = prime * result
                + ((expirationDate == null) ? 0 : expirationDate.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // The class comparison uses getClass rather than instanceof, so an instance of a subclass
        // never equals a plain Otp.
        if (getClass() != obj.getClass()) {
            return false;
        }
        Otp other = (Otp) obj;
        if (dateNonExpiring == null) {
            if (other.dateNonExpiring != null) {
                return false;
            }
        } else if (!dateNonExpiring.equals(other.dateNonExpiring)) {
            return false;
        }
        if (datePermanent == null) {
            if (other.datePermanent != null) {
                return false;
            }
        } else if (!datePermanent.equals(other.datePermanent)) {
            return false;
        }
        if (enrollmentPassword == null) {
            if (other.enrollmentPassword != null) {
                return false;
            }
        } else if (!enrollmentPassword.equals(other.enrollmentPassword)) {
            return false;
        }
        if (expirationDate == null) {
            if (other.expirationDate != null) {
                return false;
            }
        } else if (!expirationDate.equals(other.expirationDate)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        return "Otp [enrollmentPassword=" + enrollmentPassword
                + ", expirationDate=" + expirationDate + "]";
    }
}
