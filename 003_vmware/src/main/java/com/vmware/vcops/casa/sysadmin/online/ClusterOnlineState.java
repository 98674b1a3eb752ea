/*
 * Values for the cluster online state, with transitional GOING_ONLINE and GOING_OFFLINE states,
 * plus FAILURE.
 */
package com.vmware.vcops.casa.sysadmin.online;

/**
 * The cluster online state.
 */
public enum ClusterOnlineState {
    NOT_INITIALIZED,
    ONLINE,
    GOING_OFFLINE,
    OFFLINE,
    GOING_ONLINE,
    @Deprecated
    UNKNOWN,
    FAILURE
}
