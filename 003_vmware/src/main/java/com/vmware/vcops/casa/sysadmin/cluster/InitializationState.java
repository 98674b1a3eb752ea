package com.vmware.vcops.casa.sysadmin.cluster;

/**
 * Enums for initialization state of a cluster.
 */
public enum InitializationState {
    /**
     * cluster is not initializing and initialization has not failed
     */
    NONE,
    /**
     * cluster is initializing
     */
    INITIALIZING,
    /**
     * cluster initialization failed
     */
    FAILED
}
