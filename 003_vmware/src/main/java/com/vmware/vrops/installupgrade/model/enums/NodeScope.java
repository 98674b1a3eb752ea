package com.vmware.vrops.installupgrade.model.enums;

/**
 * The slices an upgrade operation works on.
 */
public enum NodeScope {
   ALL,
   ADMIN_NODE,
   NON_REMOTE_COLLECTORS,
   REMOTE_COLLECTORS
}
