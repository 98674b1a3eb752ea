package com.vmware.vcops.adminui.model.casa;

/**
 * Representation of vApp installation state.
 */
public enum InstallationState {
   /**
    * Reordering these constants changes their ordinal values and compareTo ordering.
    */
   NEW,
   EXPANDING,
   DONE,
   CONFIGURING
}
