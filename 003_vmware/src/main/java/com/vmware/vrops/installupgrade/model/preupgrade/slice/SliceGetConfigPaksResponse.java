/*
 * Carries a slice's config PAK settings as one string, alongside the httpCode, sliceAddress and
 * links inherited from SliceResponse; valueOf reads the whole answer from JSON.
 */
package com.vmware.vrops.installupgrade.model.preupgrade.slice;

import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;
import com.vmware.vrops.installupgrade.model.support.SliceResponse;

/**
 * The config PAK settings (config_paks.json) of a slice.
 */
public class SliceGetConfigPaksResponse extends SliceResponse {

   /**
    * Kept as plain text; this class does not parse its content.
    */
   private String configPaks;

   public String getConfigPaks() {
      return configPaks;
   }

   public void setConfigPaks(String configPaks) {
      this.configPaks = configPaks;
   }

   /**
    * A parse error surfaces as InstallUpgradeException, not IOException.
    */
   public static SliceGetConfigPaksResponse valueOf(String json) {
      return InstallUpgradeBeanFactory.readValue(json, SliceGetConfigPaksResponse.class);
   }
}
