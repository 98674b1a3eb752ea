package com.vmware.vrops.installupgrade.model.enums;

/**
 * How an upload handles a PAK that is already on the cluster: STANDARD refuses it (and a failed
 * version check), CLOBBER removes it across the cluster first.
 */
public enum HandlingAdvice {
   STANDARD,
   CLOBBER
}
