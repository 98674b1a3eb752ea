package com.vmware.vrops.installupgrade.model.enums;

/**
 * The outcome of a PAK installation on a slice.
 */
public enum InstallStatus {
   INITIAL,
   CANDIDATE,
   COMPLETED,
   FAILED
}
