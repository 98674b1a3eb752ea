package com.vmware.vrops.cprc.configuration;

/**
 * The private cloud-proxy configuration (cprc.private.configuration), readable by the agent only.
 */
public class CpRcPrivateConfigurationDO {

   private CpRcPrivateConfigurationOTPDO OTP;

   public CpRcPrivateConfigurationOTPDO getOTP() {
      return OTP;
   }

   public void setOTP(CpRcPrivateConfigurationOTPDO OTP) {
      this.OTP = OTP;
   }

   /**
    * The one-time enrolment credentials of the proxy. The expire date is in epoch milliseconds.
    */
   public static class CpRcPrivateConfigurationOTPDO {

      private String enrollmentPassphrase;
      private String expireDate;

      public String getEnrollmentPassphrase() {
         return enrollmentPassphrase;
      }

      public void setEnrollmentPassphrase(String enrollmentPassphrase) {
         this.enrollmentPassphrase = enrollmentPassphrase;
      }

      public String getExpireDate() {
         return expireDate;
      }

      public void setExpireDate(String expireDate) {
         this.expireDate = expireDate;
      }
   }

}
