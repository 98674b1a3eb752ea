package com.vmware.vrops.installupgrade.model.enums;

/**
 * The states a PAK goes through on one slice, in the order of an installation. UNKNOWN comes
 * first, so that compareTo against a reached state is never satisfied by an unknown state and the
 * ordinal of the last state equals the number of real states.
 */
public enum PakState {
   UNKNOWN(PakAction.UNKNOWN),
   NOT_DISTRIBUTED(PakAction.WAITING_TO_DISTRIBUTE),
   DISTRIBUTED(PakAction.WAITING_TO_STAGE),
   STAGED(PakAction.WAITING_TO_PREAPPLY_VALIDATE),
   PREAPPLY_VALIDATED(PakAction.WAITING_TO_APPLY_SYSTEM_UPDATE),
   APPLIED_SYSTEM_UPDATE(PakAction.WAITING_FOR_ADAPTER_PRE_SCRIPT),
   APPLIED_ADAPTER_PRE_SCRIPT(PakAction.WAITING_FOR_ADAPTER_INSTALL),
   APPLIED_ADAPTER(PakAction.WAITING_FOR_ADAPTER_POST_SCRIPT),
   APPLIED_ADAPTER_POST_SCRIPT(PakAction.WAITING_TO_CLEANUP),
   APPLIED_AND_CLEANED(PakAction.NO_ACTION);

   private final PakAction waitingAction;

   PakState(PakAction waitingAction) {
      this.waitingAction = waitingAction;
   }

   /**
    * @return the action a slice in this state waits for: the step that leads to the next state.
    */
   public PakAction getWaitingAction() {
      return waitingAction;
   }

   /**
    * @return the state that follows this one; the last state and UNKNOWN return themselves.
    */
   public PakState nextState() {
      if (this == UNKNOWN || this == APPLIED_AND_CLEANED) {
         return this;
      }
      return values()[ordinal() + 1];
   }
}
