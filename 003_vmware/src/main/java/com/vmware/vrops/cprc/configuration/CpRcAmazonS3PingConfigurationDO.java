package com.vmware.vrops.cprc.configuration;

/**
 * Whether and how often the cloud proxy pings its Amazon S3 end point
 * (cprc.amazon.s3.ping.configuration). Times are in milliseconds.
 */
public class CpRcAmazonS3PingConfigurationDO {

   private boolean enabled;
   private int interval;

   public boolean isEnabled() {
      return enabled;
   }

   public void setEnabled(boolean enabled) {
      this.enabled = enabled;
   }

   public int getInterval() {
      return interval;
   }

   public void setInterval(int interval) {
      this.interval = interval;
   }
}
