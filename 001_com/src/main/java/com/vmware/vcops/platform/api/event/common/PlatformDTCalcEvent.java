/*
 * Operation event of kind DT_CALCULATION with no extra payload. The one-argument constructor
 * chains with a null PlatformResult, so getResult() then returns null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;

public class PlatformDTCalcEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = 4459218582883339975L;
   
   public PlatformDTCalcEvent(State state) {
      this(state, null);
   }

   public PlatformDTCalcEvent(State state, PlatformResult platformResult) {
      super(PlatformEventEnum.DT_CALCULATION, state, platformResult);
   }
   
}
