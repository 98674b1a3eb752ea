package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Binds slice_name, and its setter returns this so that calls can be chained.
 */
public class SliceRenameRequest {
   @JsonProperty("slice_name") private String sliceName;

   public String getSliceName() {
      return sliceName;
   }

   public SliceRenameRequest setSliceName(String sliceName) {
      this.sliceName = sliceName;
      return this;
   }
}
