/*
 * String keys and name prefixes for an application-OS adapter and its physical ARC adapter
 * instances, plus a helper that builds a physical adapter-instance id value.
 */
package com.vmware.vcops.platform.common.arc;

public class ArcConstants {
    public static final String APP_OS_ADAPTER_KEY = "APPOSUCP";
    /**
     * Derived from the adapter key, so changing APP_OS_ADAPTER_KEY also changes this key.
     */
    public static final String APP_OS_AI_RESOURCE_KIND_KEY = APP_OS_ADAPTER_KEY + "AdapterInstance";
    public static final String APP_OS_AI_RESOURCE_NAME_PREFIX = "Physical ARC - ";
    public static final String APP_OS_AI_UCP_ID = "UCPVAIP";
    public static final String APP_OS_AI_VC_ID = "MAPPEDVCS";
    public static final String APP_OS_PHYSICAL_AI_ID_VALUE_PREFIX = "_ARC PHYSICAL_";
    public static final String SAAS_ARC_USERNAME ="admin@ucp.local";
    public static final String SAAS_ARC_PASSWORD ="<SAAS_ARC_PASSWORD>";
    public static final String SAAS_ARC_CREDENTIAL_NAME = "SAAS_ARC_CREDENTIAL_NAME";


    /**
     * Prepends the prefix with no checks, so "abc" gives "_ARC PHYSICAL_abc" and null gives "_ARC
     * PHYSICAL_null".
     */
    public static String getAppOsPhysicalAiIdValue(String collectorInstanceId) {
        return APP_OS_PHYSICAL_AI_ID_VALUE_PREFIX + collectorInstanceId;
    }
}
