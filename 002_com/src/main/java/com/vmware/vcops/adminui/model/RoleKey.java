package com.vmware.vcops.adminui.model;

import com.vmware.vcops.adminui.model.casa.Role;

/**
 * Represents the primary role of a particular node for transfer to the ui.
 */
public enum RoleKey {

    ha_replica,
    ADMIN,
    data,
    collector,
    none;

    /**
     * First match wins: replica, then admin, then remote collector, then data, otherwise none. The
     * role must not be null.
     */
    public static RoleKey stringValue(Role role) {
        if (role.isReplica()) {
            return ha_replica;
        } else if (role.isAdmin()) {
            return ADMIN;
        } else if (role.isRemoteCollector()) {
            return collector;
        } else if (role.isData()) {
            return data;
        } else {
            return none;
        }
    }
}
