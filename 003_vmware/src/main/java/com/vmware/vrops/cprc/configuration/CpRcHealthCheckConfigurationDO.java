package com.vmware.vrops.cprc.configuration;

/**
 * How often the cloud proxy checks that the cloud still accepts it (cprc.health.check.configuration).
 * Times are in milliseconds.
 */
public class CpRcHealthCheckConfigurationDO {

   private int interval;
   private int retryInterval;
   private int totalRetryCount;

   public int getInterval() {
      return interval;
   }

   public void setInterval(int interval) {
      this.interval = interval;
   }

   public int getRetryInterval() {
      return retryInterval;
   }

   public void setRetryInterval(int retryInterval) {
      this.retryInterval = retryInterval;
   }

   public int getTotalRetryCount() {
      return totalRetryCount;
   }

   public void setTotalRetryCount(int totalRetryCount) {
      this.totalRetryCount = totalRetryCount;
   }
}
