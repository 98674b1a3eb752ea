package com.vmware.vrops.installupgrade.model.preupgrade.slice;

import com.vmware.vrops.installupgrade.model.support.InstallUpgradeBeanFactory;
import com.vmware.vrops.installupgrade.model.support.SliceResponse;

/**
 * The answer of a slice to a change of its config PAK settings.
 */
public class SliceConfigPaksResponse extends SliceResponse {

   private String message;

   public String getMessage() {
      return message;
   }

   public void setMessage(String message) {
      this.message = message;
   }

   public static SliceConfigPaksResponse valueOf(String json) {
      return InstallUpgradeBeanFactory.readValue(json, SliceConfigPaksResponse.class);
   }
}
