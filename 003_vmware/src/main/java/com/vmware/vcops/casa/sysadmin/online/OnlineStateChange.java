/*
 * Enumerates three online state changes: ONLINE, OFFLINE and RESTART.
 */
package com.vmware.vcops.casa.sysadmin.online;

public enum OnlineStateChange {
    ONLINE,
    OFFLINE,
    RESTART
}
