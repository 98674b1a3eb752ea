package com.vmware.vrops.secure.connection;

/**
 * The kinds of outgoing secure connection; each gets its SSL options by category.
 */
public enum ConnectionCategory {
    EMAIL_SENDER,
    REST_SENDER,
    VROPS_CLUSTER,
    VROPS_INTEGRATION
}
