/*
 * Pairs one slice's check results with the httpCode, sliceAddress and links that every slice
 * answer carries; valueOf reads it from JSON.
 */
package com.vmware.vrops.installupgrade.model.preupgrade.slice;

import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;
import com.vmware.vrops.installupgrade.model.support.SliceResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * The pre-upgrade check results of one slice.
 */
public class SliceValidationLogs extends SliceResponse {

   /**
    * Starts empty, so a slice answer without validationLogs yields no entries rather than null.
    */
   private List<SliceValidationLog> validationLogs = new ArrayList<>();

   public List<SliceValidationLog> getValidationLogs() {
      return validationLogs;
   }

   public void setValidationLogs(List<SliceValidationLog> validationLogs) {
      this.validationLogs = validationLogs;
   }

   /**
    * Malformed JSON raises InstallUpgradeException naming this class and quoting the raw text.
    */
   public static SliceValidationLogs valueOf(String json) {
      return InstallUpgradeBeanFactory.readValue(json, SliceValidationLogs.class);
   }
}
