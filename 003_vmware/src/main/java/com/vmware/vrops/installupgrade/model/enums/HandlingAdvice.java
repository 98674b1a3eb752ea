package com.vmware.vrops.installupgrade.model.enums;

/**
 * How a caller should handle a failed PAK.
 */
public enum HandlingAdvice {
   CLOBBER
}
