/*
 * Operation event of kind SHARD_REBALANCE with no extra payload. The one-argument constructor
 * chains with a null PlatformResult, so getResult() then returns null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;

public class PlatformShardRebalanceEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = -3713882026224642310L;
   
   public PlatformShardRebalanceEvent(State state) {
      this(state, null);
   }

   public PlatformShardRebalanceEvent(State state, PlatformResult platformResult) {
      super(PlatformEventEnum.SHARD_REBALANCE, state, platformResult);
   }

}
