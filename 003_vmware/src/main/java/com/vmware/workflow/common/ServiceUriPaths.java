package com.vmware.workflow.common;

public final class ServiceUriPaths {

    private ServiceUriPaths() {
    }

    /**
     * Default endpoint prefix.
     */
    public static final String WORKFLOW = "/workflow";
    /**
     * API prefix for core services.
     */
    public static final String CORE = "/core";

    /**
     * Endpoint prefix can be specified through system property "ENDPOINT_PREFIX".
     * If the property is not set or is empty, {@link #WORKFLOW} is used.
     * Includes leading '/'
     *
     * @return final endpoint string
     */
    public static String GET_ENDPOINT_PREFIX() {
        String prefix = System.getProperty("ENDPOINT_PREFIX");
        // For example, "api" becomes "/api", while "/api" becomes "//api". An empty value is
        // treated as unset.
        if (prefix != null && !(prefix.isEmpty())) {
            prefix = '/' + prefix;
        } else {
            prefix = WORKFLOW;
        }
        return prefix;
    }
}
