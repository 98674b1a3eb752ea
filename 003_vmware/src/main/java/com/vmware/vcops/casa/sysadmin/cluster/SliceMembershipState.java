package com.vmware.vcops.casa.sysadmin.cluster;

/**
 * Enum for the membership or removing state of a given slice in a cluster.
 * 
 */
public enum SliceMembershipState {
  /**
   * Slice sets no default membership state, so a slice that is neither adding nor removing holds
   * null.
   */
  ADDING, REMOVING
}
