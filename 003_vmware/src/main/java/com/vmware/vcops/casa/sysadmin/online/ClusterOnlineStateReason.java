package com.vmware.vcops.casa.sysadmin.online;

/**
 * The reason for the online state
 */
public class ClusterOnlineStateReason {

    /**
     * Failed to put cluster online because there is not enough space on disk
     */
    public static final String FAILED_TO_GO_ONLINE_NOT_ENOUGH_DISKSPACE = "online_state.failed_to_go_online.not_enough_diskspace";
}
