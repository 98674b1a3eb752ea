/*
 * Groups integer error codes by the subsystem that raises them, each group in its own hundreds
 * range: the 100s for API service failures, the 300s for metadata lookups, 400 for disk space and
 * 500 for GemFire function timeouts.
 */
package com.vmware.vcops.platform.api;

public class PlatformErrorCodes {

    /**
     * Matches the code 0 that PlatformError constructors assign when no code is passed.
     */
    public static final int ERROR_CODE_DEFAULT = 0;
    
    /*
     * API Service Exceptions
     */
    public static final int ERROR_CODE_INVALID_ARGUMENT         = 100;
    /**
     * API service codes run consecutively from 100 to 120; a new one needs a value unused in every
     * group, because callers tell conditions apart only by the number.
     */
    public static final int ERROR_CODE_ROLLUP_DISABLED          = 101;
    public static final int ERROR_CODE_TIMED_OUT                = 102;
    public static final int ERROR_CODE_NO_LICENSE               = 103;
    public static final int ERROR_CODE_LICENSE_EXPIRED          = 104;
    public static final int ERROR_CODE_AUTHENTICATION_FAILURE   = 105;
    public static final int ERROR_CODE_AUTHORIZATION_FAILURE    = 106;
    public static final int ERROR_CODE_INVALID_USER_CONTEXT     = 107;
    public static final int ERROR_CODE_INVALID_CONFIGURATION    = 108;
    public static final int ERROR_CODE_NO_LOCATOR_AVAILABLE     = 109;
    public static final int ERROR_CODE_NO_SERVER_AVAILABLE      = 110;
    public static final int ERROR_CODE_CLUSTER_UNREACHABLE      = 111;
    public static final int ERROR_CODE_CLUSTER_NOT_READY        = 112;
    public static final int ERROR_CODE_SERVER_NOT_READY         = 113;
    public static final int ERROR_CODE_COLLECTOR_DOWN           = 114;
    public static final int ERROR_CODE_ALREADY_EXISTS           = 115;
    public static final int ERROR_CODE_SERVER_BUSY              = 116;
    public static final int ERROR_CODE_DISTRIBUTED_TASK_FAILURE = 117;
    public static final int ERROR_CODE_UNSUPPORTED              = 118;
    public static final int ERROR_CODE_STATS_PROVIDER_DETAILS_UNAVAILABLE = 119;
    public static final int ERROR_CODE_STATS_PROVIDER_TASK_FAILURE        = 120;
    /*
     * MDR Exceptions
     */

    public static final int ERROR_CODE_METADATA_NOT_FOUND       = 300;
    /**
     * The not-found codes 300 to 302 separate missing metadata, missing resources and missing
     * configuration.
     */
    public static final int ERROR_CODE_RESOURCE_NOT_FOUND       = 301;
    public static final int ERROR_CODE_CONFIGURATION_NOT_FOUND  = 302;
    /*
     * RBDs Exceptions
     */
    public static final int ERROR_CODE_LOW_DISK_SPACE = 400;

    /*
     * GemFire Exceptions
     */
    public static final int ERROR_CODE_GEMFIRE_FUNCTION_CALL_TIMEOUT = 500;
}
