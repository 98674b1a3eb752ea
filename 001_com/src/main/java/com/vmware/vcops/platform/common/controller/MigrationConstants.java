/*
 * Shared constants for migration: a namespace and request parameter names, progress percentages,
 * sentinel values for history and FSDB, task-weight keys and a version string.
 */
package com.vmware.vcops.platform.common.controller;

public class MigrationConstants {
    public static final String MIGRATION_NAMESPACE      = "migrationUpgrade";
    public static final String PARAM_IP                 = "ip";
    public static final String PARAM_58_USER            = "user58";
    public static final String PARAM_58_PWD             = "pwd58";
    public static final String PARAM_ACCEPT_CERTIFICATE = "acceptCertificate";
    public static final String PARAM_TRUSTED_THUMBPRINT = "trustedThumbprint";
    public static final String PARAM_BYPASS_TOFU        = "bypassTofu";
    public static final String PARAM_PARTIAL_DATA       = "partialData";

    /**
     * Progress is on a 0 to 100 scale, and an install that has started reports 5.
     */
    public static final int    PERCENTAGE_NOT_STARTED   = 0;
    public static final int    PERCENTAGE_INSTALL_STARTED = 5;
    public static final int    PERCENTAGE_FINISHED      = 100;

    /**
     * ALL_HISTORY and DEFAULT_HISTORY are both -1, so the two can't be told apart by value.
     */
    public static final int    ALL_HISTORY              = -1;
    public static final int    DEFAULT_HISTORY          = -1;
    /**
     * A long -1 sentinel, unlike the int sentinels above.
     */
    public static final long   NO_COMPUTE_FSDB          = -1;

    /**
     * Each task-weight key's string is identical to its constant name.
     */
    public static final String TASK_WEIGHT_ALIVE_INVENTORY = "TASK_WEIGHT_ALIVE_INVENTORY";
    public static final String TASK_WEIGHT_CIQ_INVENTORY   = "TASK_WEIGHT_CIQ_INVENTORY";
    public static final String TASK_WEIGHT_CIQ_METRICS     = "TASK_WEIGHT_CIQ_METRICS";
    public static final String TASK_WEIGHT_FSDB_DATA       = "TASK_WEIGHT_FSDB_DATA";
    
    /**
     * Holds a version pattern with a literal x in the last position.
     */
    public static final String CUURENT_SUPPORTED_VERSION = "5.8.x";
}
