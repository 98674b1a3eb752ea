package com.vmware.vrops.installupgrade.model.enums;

/**
 * The kind of system update a PAK carries.
 */
public enum PakType {
   OS,
   FULL,
   PATCH
}
