package com.vmware.vcops.casa.appconfig;

/**
 * Region states, including transitional GOING_ONLINE and GOING_OFFLINE values and a NONE value.
 */
public enum RegionState {
   NONE, ONLINE, OFFLINE, GOING_ONLINE, GOING_OFFLINE, FAILURE
}
