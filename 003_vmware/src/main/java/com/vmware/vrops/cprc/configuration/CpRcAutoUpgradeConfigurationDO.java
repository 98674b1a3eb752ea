package com.vmware.vrops.cprc.configuration;

/**
 * Whether and how often the cloud proxy asks the cloud for an upgrade
 * (cprc.auto.upgrade.configuration). Times are in milliseconds.
 */
public class CpRcAutoUpgradeConfigurationDO {

   private boolean autoUpgradeCheckEnabled;
   private int autoUpgradeCheckInterval;

   public boolean isAutoUpgradeCheckEnabled() {
      return autoUpgradeCheckEnabled;
   }

   public void setAutoUpgradeCheckEnabled(boolean autoUpgradeCheckEnabled) {
      this.autoUpgradeCheckEnabled = autoUpgradeCheckEnabled;
   }

   public int getAutoUpgradeCheckInterval() {
      return autoUpgradeCheckInterval;
   }

   public void setAutoUpgradeCheckInterval(int autoUpgradeCheckInterval) {
      this.autoUpgradeCheckInterval = autoUpgradeCheckInterval;
   }
}
