/*
 * Outcome of verifying one NTP server, serialized to JSON as ntp_server_name and
 * is_ntp_server_reachable. Setters return this so a result can be built in one chained expression.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

import com.fasterxml.jackson.annotation.JsonProperty;

class NtpServerVerificationResult {

   @JsonProperty("ntp_server_name")
   private String ntpServerName;

   /**
    * Stays false until setNtpServerStatus is called, so an unset result reports the server as
    * unreachable.
    */
   @JsonProperty("is_ntp_server_reachable")
   private boolean isNtpServerReachable;

   public String getNtpServerName() {
      return ntpServerName;
   }

   public NtpServerVerificationResult setNtpServerName(final String ntpServerName) {
      this.ntpServerName = ntpServerName;
      return this;
   }

   public boolean getisNtpServerReachable() {
      return isNtpServerReachable;
   }

   public NtpServerVerificationResult setNtpServerStatus(final boolean isNtpServerReachable) {
      this.isNtpServerReachable = isNtpServerReachable;
      return this;
   }

}
