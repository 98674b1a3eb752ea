/*
 * Operation event of kind FSDB_REBALANCE with no extra payload. The one-argument constructor
 * chains with a null PlatformResult, so getResult() then returns null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;

public class PlatformFsdbRebalanceEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = -5293836233553035974L;
   
   public PlatformFsdbRebalanceEvent(State state) {
      this(state, null);
   }

   public PlatformFsdbRebalanceEvent(State state, PlatformResult platformResult) {
      super(PlatformEventEnum.FSDB_REBALANCE, state, platformResult);
   }

}
