package com.vmware.vrops.installupgrade.model.preupgrade.slice;

import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;
import com.vmware.vrops.installupgrade.model.support.SliceResponse;

/**
 * Whether the pre-upgrade check of a slice is enabled (or why that could not be read).
 */
public class SliceGetPreUpgradeValidationCheckResponse extends SliceResponse {

   private String enabled;

   public String getEnabled() {
      return enabled;
   }

   public void setEnabled(String enabled) {
      this.enabled = enabled;
   }

   public static SliceGetPreUpgradeValidationCheckResponse valueOf(String json) {
      return InstallUpgradeBeanFactory.readValue(json, SliceGetPreUpgradeValidationCheckResponse.class);
   }
}
