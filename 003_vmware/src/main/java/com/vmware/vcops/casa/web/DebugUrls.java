/*
 * Holds debug endpoint paths, two with a {fileType} variable and one with {problemNum}; unlike the
 * other URL holders here, none of them starts with a slash.
 */
package com.vmware.vcops.casa.web;

public class DebugUrls
{
    public static final String DEBUG_STATS_URL = "debug/gfsStats/{fileType}";
    public static final String DEBUG_RESOURCE_TYPE_CATEGORIES_URL = "debug/resourceTypeCategories/{fileType}";
    public static final String DEBUG_STAT_AVERAGE_URL = "debug/gfsStats/statAvg";
    public static final String DEBUG_FUNCTION_CALLS_URL = "debug/gemfirefunctioncalls";
    public static final String DEBUG_SOLVE_PROBLEM = "debug/queryProblem/{problemNum}";
    public static final String DEBUG_EXECUTE_WF_VLD = "debug/executeWfVld";

    private DebugUrls() {}
}
