package com.vmware.vrops.installupgrade.model.enums;

/**
 * What the orchestrator does to the whole cluster during an upgrade.
 */
public enum PakClusterAction {
   NO_ACTION,
   BRINGING_OFFLINE,
   BRINGING_ONLINE,
   RESTARTING,
   RECONCILING_PAK_STATUS
}
