package com.vmware.vrops.installupgrade.model.enums;

/**
 * The part of the software that detected a failure.
 */
public enum SoftwareArea {
   CASA_WEBAPP,
   PAK_MANAGER,
   UNKNOWN
}
