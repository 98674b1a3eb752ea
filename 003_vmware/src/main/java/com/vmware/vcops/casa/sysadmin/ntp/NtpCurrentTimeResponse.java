package com.vmware.vcops.casa.sysadmin.ntp;

/**
 * The system time of a node, in epoch milliseconds.
 */
public class NtpCurrentTimeResponse {

   private long currentTime;

   public long getCurrentTime() {
      return currentTime;
   }

   public void setCurrentTime(long currentTime) {
      this.currentTime = currentTime;
   }
}
