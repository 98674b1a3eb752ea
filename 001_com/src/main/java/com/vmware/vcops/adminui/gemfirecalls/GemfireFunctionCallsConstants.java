/*
 * Holds string constants for finding and parsing function-call log lines: a file-name prefix, a
 * log directory, a regular expression that matches one call entry, and the literal markers around
 * the user, the duration, a stack trace and an aborted call.
 */
package com.vmware.vcops.adminui.gemfirecalls;

import java.io.File;

public class GemfireFunctionCallsConstants {

	public static final String LOG_FILE_PREFIX = "functioncalls";
    /**
     * Built once when the class loads; if the ALIVE_BASE system property is unset, string
     * concatenation makes the path start with the text null.
     */
    public static final String LOG_FILE_DIR = System.getProperty("ALIVE_BASE") + File.separator +"user"+File.separator+ "log";
    public static final String FUNCTION_CALL_INFO_PATTERN = ".*\\[.*\\].* User : .*executed.* and it took.*";
    public static final String STACK_TRACE_IDENTIFIER = " with following stack trace:";
    public static final String END_OF_STACK_TRACE = "stackTrace Ended";
    public static final String USER_IDENTIFIER = "User : ";
    public static final String TIME_IDENTIFIER = " and it took ";
    public static final String TIME_UNIT = " ms";
    public static final String EXECUTED = " executed ";
    public static final String ABORTED_FUNCTION_CALL = "Long running / Aborted";
    
}
