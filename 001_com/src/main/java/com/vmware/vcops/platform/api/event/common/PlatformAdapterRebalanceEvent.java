/*
 * Operation event of kind ADAPTER_REBALANCE with no extra payload. The one-argument constructor
 * chains with a null PlatformResult, so getResult() then returns null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;

public class PlatformAdapterRebalanceEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = 4509792430640540717L;
   
   public PlatformAdapterRebalanceEvent(State state) {
      this(state, null);
   }
   
   public PlatformAdapterRebalanceEvent(State state, PlatformResult platformResult) {
      super(PlatformEventEnum.ADAPTER_REBALANCE, state, platformResult);
   }
   
}
