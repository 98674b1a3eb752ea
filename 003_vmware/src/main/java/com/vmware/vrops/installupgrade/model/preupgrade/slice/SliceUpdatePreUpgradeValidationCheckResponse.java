/*
 * Holds a slice's reply to switching its pre-upgrade check on or off: a free-text message next to
 * the httpCode, sliceAddress and links from SliceResponse, read from JSON by valueOf.
 */
package com.vmware.vrops.installupgrade.model.preupgrade.slice;

import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;
import com.vmware.vrops.installupgrade.model.support.SliceResponse;

/**
 * The answer of a slice to enabling or disabling its pre-upgrade check.
 */
public class SliceUpdatePreUpgradeValidationCheckResponse extends SliceResponse {

   private String message;

   public String getMessage() {
      return message;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public static SliceUpdatePreUpgradeValidationCheckResponse valueOf(String json) {
      // Properties the class does not know are ignored; malformed JSON raises
      // InstallUpgradeException with the class name and the raw text.
      return InstallUpgradeBeanFactory.readValue(json, SliceUpdatePreUpgradeValidationCheckResponse.class);
   }
}
