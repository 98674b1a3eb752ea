/*
 * Operation event of kind ADAPTER_INSTALL with no extra payload. The one-argument constructor
 * chains with a null PlatformResult, so getResult() then returns null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.platform.api.PlatformResult;

public class PlatformAdapterInstallEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = -8663879070334793266L;
   
   public PlatformAdapterInstallEvent(State state) {
      this(state, null);
   }
   
   public PlatformAdapterInstallEvent(State state, PlatformResult platformResult) {
      super(PlatformEventEnum.ADAPTER_INSTALL, state, platformResult);
   }
}
