/*
 * Operation event of kind SOLUTION_REGISTER with no payload of its own. The one-argument
 * constructor chains with a null PlatformResult, so getResult() then returns null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;

public class BridgeSolutionRegisterEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = -2693875074344793262L;

   public BridgeSolutionRegisterEvent(State state) {
      this(state, null);
   }

   public BridgeSolutionRegisterEvent(State state, PlatformResult platformResult) {
      super(PlatformEventEnum.SOLUTION_REGISTER, state, platformResult);
   }
}
