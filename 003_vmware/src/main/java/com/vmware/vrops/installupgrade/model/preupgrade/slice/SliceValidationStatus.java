/*
 * Tells whether one slice holds pre-upgrade check results; links inherited from SliceResponse can
 * point to them. valueOf reads the answer from JSON.
 */
package com.vmware.vrops.installupgrade.model.preupgrade.slice;

import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;
import com.vmware.vrops.installupgrade.model.support.SliceResponse;

/**
 * Whether a slice holds pre-upgrade check results; if so, a link points to them.
 */
public class SliceValidationStatus extends SliceResponse {

   /**
    * A boxed Boolean, so an answer without this property leaves it null, unlike an explicit false;
    * callers must test for null before unboxing.
    */
   private Boolean validationResultsAvailable;

   public Boolean getValidationResultsAvailable() {
      return validationResultsAvailable;
   }

   public void setValidationResultsAvailable(Boolean validationResultsAvailable) {
      this.validationResultsAvailable = validationResultsAvailable;
   }

   public static SliceValidationStatus valueOf(String json) {
      // A parse error surfaces as InstallUpgradeException rather than a checked exception.
      return InstallUpgradeBeanFactory.readValue(json, SliceValidationStatus.class);
   }
}
