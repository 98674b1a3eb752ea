/*
 * JSON bean carrying a collector state of UP, DOWN or UNKNOWN under slice_state. The setter
 * returns this so that a caller can build and return the bean in one expression.
 */
package com.vmware.vcops.casa.sysadmin.status;

import com.fasterxml.jackson.annotation.JsonProperty;

public class SliceControllerStatus {

   @JsonProperty("slice_state")
   private CollectorState sliceState;

   public CollectorState getSliceState() {
      return sliceState;
   }

   public SliceControllerStatus setSliceState(CollectorState sliceState) {
      this.sliceState = sliceState;
      return this;
   }

   enum CollectorState {
      UP, DOWN, UNKNOWN
   };
}
