/*
 * Operation event whose kind the caller chooses. It carries a localized progress message and never
 * a result.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.common.l10n.LocalizedMsg;

public class SolutionProgressEvent extends PlatformOperationEvent {

   private final LocalizedMsg statusMessage;

   public SolutionProgressEvent(PlatformEventEnum eventEnum, PlatformOperationEvent.State state, LocalizedMsg statusMessage) {
      super(eventEnum, state);
      this.statusMessage = statusMessage;
   }

   /**
    * Calls toString on the message, so an event built with a null message throws
    * NullPointerException here.
    */
   public String getStatusMessage(){
      return statusMessage.toString();
   }
}
