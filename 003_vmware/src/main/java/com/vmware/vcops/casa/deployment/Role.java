package com.vmware.vcops.casa.deployment;

/**
 * Enumeration of Slice roles that can be configured on individual slices
 * or slice clusters
 */
public enum Role {
    /**
     * Enumeration value that indicates slice is/should administrate
     * data and slices within its cluster
     */
    ADMIN,
    /**
     * Enumeration value that indicates slice is/should host data
     */
    DATA,
    /**
     * Enumeration value that indicates slice is/should host client/UI services
     */
    UI,
    /**
     * Enumeration value that indicates slice is/should accept data replicated from another slice
     */
    REPLICA,
    /**
     * Enumeration value that indicates slice is/should act as a remote collector
     */
    REMOTE_COLLECTOR,
    /**
     * Enumeration value that indicates slice is/should act as a remote collector
     * using HTTPS only
     */
    ONE_WAY_REMOTE_COLLECTOR,
    /**
     * Enumeration value that indicates slice is/should act as a witness node
     */
    WITNESS
}
