/*
 * Holds a one-time enrollment passphrase and its expiry time, which Jackson writes as
 * enrollment_passphrase and expire_date. Callers fill it through the setters or through
 * generatePassphrase and setExpirationInHours, and toString hands the JSON form to a scrubber
 * along with the passphrase key.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.otp.OtpUtils;

import java.util.Calendar;
import java.util.Date;

public class Otp {
   @JsonProperty("enrollment_passphrase")
   private String enrollmentPassphrase;

   @JsonProperty("expire_date")
   private Date expirationDate;

   /**
    * Counts from the current time in the default time zone: 24 at 10:00 gives 10:00 the next day,
    * and a negative value gives a past date.
    */
   public void setExpirationInHours(int hours) {
      Calendar cal = Calendar.getInstance();
      cal.add(Calendar.HOUR, hours);
      this.expirationDate = cal.getTime();
   }

   public void generatePassphrase() {
      int size = 16;
      this.enrollmentPassphrase = OtpUtils.generateSecureRandomAlphaNumericString(size);
   }

   public String getEnrollmentPassphrase() {
      return enrollmentPassphrase;
   }

   public void setEnrollmentPassphrase(String enrollmentPassword) {
      this.enrollmentPassphrase = enrollmentPassword;
   }

   public Date getExpirationDate() {
      return expirationDate;
   }

   public void setExpirationDate(Date expirationDate) {
      this.expirationDate = expirationDate;
   }
   @Override
   public String toString() {
      return StrFunction.scrubJSONDoc(StrFunction.toJson(this), "enrollment_passphrase");
   }

}
