/*
 * Request body for NTP server verification: the JSON key ntp_servers binds to the server list, and
 * timeout binds by its bean name. Setters return this for chaining.
 */
package com.vmware.vcops.casa.sysadmin.ntp;

import com.fasterxml.jackson.annotation.JsonProperty;

class NtpServerVerificationRequest {
   @JsonProperty("ntp_servers")
   private String[] ntpServers;

   private int timeout;

   public String[] getNtpServers() {
      return ntpServers;
   }

   public NtpServerVerificationRequest setNtpServesr(final String[] ntpServers) {
      this.ntpServers = ntpServers;
      return this;
   }

   public int getTimeout() {
      return timeout;
   }

   public NtpServerVerificationRequest setTimeout(final int timeout) {
      this.timeout = timeout;
      return this;
   }

}
