/*
 * Lists the orchestrator's steps, each constant fixing three values at construction that the
 * getters return unchanged. Going down the list, the thresholds never move backwards in PakState
 * order. The cluster-wide steps BRING_CLUSTER_OFFLINE, BRING_CLUSTER_ONLINE and RESTART_CLUSTER
 * reuse the threshold of the step just before them, so they do not move slices forward.
 */
package com.vmware.vrops.installupgrade.model.enums;

/**
 * The steps of the upgrade orchestrator. Each step names the action shown for the slices it works
 * on, the state at which a slice is done with the step (its waiting threshold), and the action
 * shown on non-admin slices when these only wait for the admin node (UNKNOWN when they don't).
 */
public enum OperationName {
   UNKNOWN(PakAction.UNKNOWN, PakState.UNKNOWN, PakAction.UNKNOWN),
   UNIT_TEST(PakAction.NO_ACTION, PakState.UNKNOWN, PakAction.UNKNOWN),
   DISTRIBUTE(PakAction.DISTRIBUTING, PakState.DISTRIBUTED, PakAction.UNKNOWN),
   /**
    * Has the same three values as DISTRIBUTE, so the two are shown and waited on alike.
    */
   REQUEST_PAK_FILE_FROM_NON_ADMIN_NODE(PakAction.DISTRIBUTING, PakState.DISTRIBUTED, PakAction.UNKNOWN),
   STAGE(PakAction.STAGING, PakState.STAGED, PakAction.UNKNOWN),
   /**
    * Unlike STAGE, it waits for PREAPPLY_VALIDATED, one state past STAGED, so a remote collector
    * counts as done only after pre-apply validation as well.
    */
   STAGE_ON_REMOTE_COLLECTOR(PakAction.STAGING, PakState.PREAPPLY_VALIDATED, PakAction.UNKNOWN),
   PREAPPLY_VALIDATE(PakAction.PREAPPLY_VALIDATING, PakState.PREAPPLY_VALIDATED, PakAction.UNKNOWN),
   /**
    * One of four constants with a special non-admin action, and each of them equals its own
    * action; here it is also what PakState.PREAPPLY_VALIDATED waits for.
    */
   BRING_CLUSTER_OFFLINE(PakAction.WAITING_TO_APPLY_SYSTEM_UPDATE, PakState.PREAPPLY_VALIDATED,
         PakAction.WAITING_TO_APPLY_SYSTEM_UPDATE),
   APPLY_SYSTEM_UPDATE(PakAction.APPLYING_SYSTEM_UPDATE, PakState.APPLIED_SYSTEM_UPDATE, PakAction.UNKNOWN),
   INSTALL_ON_REMOTE_COLLECTOR(PakAction.APPLYING_SYSTEM_UPDATE, PakState.APPLIED_SYSTEM_UPDATE, PakAction.UNKNOWN),
   CLUSTER_WAIT_FOR_SYSTEM_UPDATE(PakAction.APPLYING_SYSTEM_UPDATE, PakState.APPLIED_SYSTEM_UPDATE,
         PakAction.UNKNOWN),
   BRING_CLUSTER_ONLINE(PakAction.WAITING_FOR_ADAPTER_PRE_SCRIPT, PakState.APPLIED_SYSTEM_UPDATE,
         PakAction.WAITING_FOR_ADAPTER_PRE_SCRIPT),
   APPLY_ADAPTER_PRE_SCRIPT(PakAction.RUNNING_ADAPTER_PRE_SCRIPT, PakState.APPLIED_ADAPTER_PRE_SCRIPT,
         PakAction.UNKNOWN),
   APPLY_ADAPTER(PakAction.INSTALLING_ADAPTER, PakState.APPLIED_ADAPTER, PakAction.UNKNOWN),
   WAIT_FOR_ADAPTER_INSTALL_FROM_NON_ADMIN_NODE(PakAction.WAITING_FOR_ADAPTER_INSTALL, PakState.APPLIED_ADAPTER,
         PakAction.WAITING_FOR_ADAPTER_INSTALL),
   APPLY_ADAPTER_POST_SCRIPT(PakAction.RUNNING_ADAPTER_POST_SCRIPT, PakState.APPLIED_ADAPTER_POST_SCRIPT,
         PakAction.UNKNOWN),
   RESTART_CLUSTER(PakAction.WAITING_TO_CLEANUP, PakState.APPLIED_ADAPTER_POST_SCRIPT,
         PakAction.WAITING_TO_CLEANUP),
   CLEANUP(PakAction.CLEANING_UP, PakState.APPLIED_AND_CLEANED, PakAction.UNKNOWN),
   CLUSTER_WAIT_FOR_CLEANUP(PakAction.CLEANING_UP, PakState.APPLIED_AND_CLEANED, PakAction.UNKNOWN);

   private final PakAction action;
   private final PakState waitingThreshold;
   /**
    * UNKNOWN for every constant except the four that pass a waiting action.
    */
   private final PakAction specialNonMasterAction;

   OperationName(PakAction action, PakState waitingThreshold, PakAction specialNonMasterAction) {
      this.action = action;
      this.waitingThreshold = waitingThreshold;
      this.specialNonMasterAction = specialNonMasterAction;
   }

   public PakAction getAction() {
      return action;
   }

   public PakState getWaitingThreshold() {
      return waitingThreshold;
   }

   public PakAction getSpecialNonMasterAction() {
      return specialNonMasterAction;
   }
}
