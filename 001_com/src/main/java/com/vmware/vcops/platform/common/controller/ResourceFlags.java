/*
 * Flags with fixed integer ids 1 to 6 that getById maps back to constants.
 */
package com.vmware.vcops.platform.common.controller;

public enum ResourceFlags {
    RECLAIM_EXCLUDE(1), RECLAIM_ACTION(2), RIGHTSIZING_EXCLUDE(3), RESOURCE_CLICK(4),
    RESOURCE_REQUEST(5), REBOOT_EXCLUDE(6);

    private int id;
    /**
     * Cached values() array, so each getById scans it instead of cloning a new one.
     */
    private static final ResourceFlags[] values = values();

    ResourceFlags(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public static ResourceFlags getById(int id) {
        for (ResourceFlags value : values) {
            if (value.id == id) {
                return value;
            }
        }
        // Unknown ids give null, e.g. getById(7); getById(3) gives RIGHTSIZING_EXCLUDE.
        return null;
    }
}
