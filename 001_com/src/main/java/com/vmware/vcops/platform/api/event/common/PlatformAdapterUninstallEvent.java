/*
 * Operation event of kind ADAPTER_UNINSTALL that carries an optional result and a localized status
 * message. The one-argument constructor leaves both of them null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;

public class PlatformAdapterUninstallEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = 2759990886260943147L;

   public PlatformAdapterUninstallEvent(State state) {
      this(state, null, null);
   }

   public PlatformAdapterUninstallEvent(State state, PlatformResult platformResult, LocalizedMsg statusMessage) {
      super(PlatformEventEnum.ADAPTER_UNINSTALL, state, platformResult);
      this.statusMessage = statusMessage;
   }

   /**
    * A public, non-final field, so any holder of the event can replace the message after
    * construction.
    */
   public LocalizedMsg statusMessage;
}
