/*
 * Operation event of kind SOLUTION_UNINSTALL that can also carry a localized status message.
 * Unlike the final fields inherited from the base, the message stays mutable through its setter.
 * The constructors take either a PlatformResult or a message, never both, so at construction at
 * least one of the two is null.
 */
package com.vmware.vcops.platform.api.event.common;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;

public class BridgeSolutionUninstallEvent extends PlatformOperationEvent {

   private static final long serialVersionUID = -2693875074344793262L;
   private LocalizedMsg localizedStatusMessage;

   public LocalizedMsg getLocalizedStatusMessage() {
      return localizedStatusMessage;
   }

   public void setLocalizedStatusMessage(LocalizedMsg localizedStatusMessage) {
      this.localizedStatusMessage = localizedStatusMessage;
   }

   public BridgeSolutionUninstallEvent(State state) {
      super(PlatformEventEnum.SOLUTION_UNINSTALL, state, null);
   }

   public BridgeSolutionUninstallEvent(State state, PlatformResult platformResult) {
      super(PlatformEventEnum.SOLUTION_UNINSTALL, state, platformResult);
   }

   /**
    * Builds the event with a null result, so the message is the only detail attached.
    */
   public BridgeSolutionUninstallEvent(State state, LocalizedMsg localizedMessage) {
      super(PlatformEventEnum.SOLUTION_UNINSTALL, state, null);
      this.localizedStatusMessage = localizedMessage;
   }
}
