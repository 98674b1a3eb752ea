/*
 * Lists the states a slice can report and tells which of them allow a restart.
 */
package com.vmware.vcops.casa.sysadmin.online;

public enum SliceOnlineState {
    ONLINE, OFFLINE, FAILURE, UNKNOWN, UNREACHABLE, REMOVING;

    /**
     * FAILURE, ONLINE and UNKNOWN allow a restart, while OFFLINE, REMOVING and UNREACHABLE do not;
     * a null argument throws NullPointerException from the switch.
     */
    public static boolean supportsRestart(SliceOnlineState sliceOnlineState) {
        final boolean supportsRestart;
        switch (sliceOnlineState) {
            case FAILURE:
                supportsRestart = true;
                break;
            case OFFLINE:
                supportsRestart = false;
                break;
            case ONLINE:
                supportsRestart = true;
                break;
            case REMOVING:
                supportsRestart = false;
                break;
            case UNKNOWN:
                supportsRestart = true;
                break;
            case UNREACHABLE:
                supportsRestart = false;
                break;
            default:
                supportsRestart = false;
                break;
        }
        return supportsRestart;
    }
}
