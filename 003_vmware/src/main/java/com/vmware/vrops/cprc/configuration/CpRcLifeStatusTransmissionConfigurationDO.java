package com.vmware.vrops.cprc.configuration;

/**
 * Whether and how often the cloud proxy sends its life status, and how many PAK statuses it
 * includes (cprc.life.status.transmission.configuration). Times are in milliseconds.
 */
public class CpRcLifeStatusTransmissionConfigurationDO {

   private boolean enabled;
   private int interval;
   private int paksCount;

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

   public int getPaksCount() {
      return paksCount;
   }

   public void setPaksCount(int paksCount) {
      this.paksCount = paksCount;
   }
}
