/*
 * Operation event of kind SOLUTION_INSTALL that adds no fields of its own. The one-argument
 * constructor passes a null PlatformResult, so getResult() returns null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;

public class BridgeSolutionInstallEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = -3693879074344793264L;

   public BridgeSolutionInstallEvent(State state) {
      this(state, null);
   }

   public BridgeSolutionInstallEvent(State state, PlatformResult platformResult) {
      super(PlatformEventEnum.SOLUTION_INSTALL, state, platformResult);
   }
}
