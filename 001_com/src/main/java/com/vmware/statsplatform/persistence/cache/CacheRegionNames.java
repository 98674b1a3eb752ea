/*
 * Names cache regions as string constants, each equal to its own identifier, and gathers eight of
 * the eleven names in allRegions.
 */
package com.vmware.statsplatform.persistence.cache;

import java.util.Arrays;
import java.util.List;

public class CacheRegionNames {

    public static final String INTID_TO_RESOURCE_REGION = "INTID_TO_RESOURCE_REGION";
    public static final String UUID_TO_INTID_REGION = "UUID_TO_INTID_REGION";
    public static final String RESOURCEKEY_TO_INTID_REGION = "RESOURCEKEY_TO_INTID_REGION";

    public static final String CACHE_LOADING_STATUS_REGION = "CACHE_LOADING_STATUS_REGION";
    public static final String RELATIONSHIP_TYPES_REGION = "RELATIONSHIP_TYPES_REGION";
    public static final String INSTACEID_TO_BLOBCOUNT_REGION = "INSTACEID_TO_BLOBCOUNT_REGION";
    public static final String MEMBER_STATUS_REGION = "MEMBER_STATUS_REGION";
    public static final String INTID_TO_METRICS_REGION = "INTID_TO_METRICS_REGION";
    public static final String SEQUENCE_REGION = "SEQUENCE_REGION";
    public static final String GLOBAL_SETTINGS_REGION = "GLOBAL_SETTINGS_REGION";
    public static final String SUPER_METRICS_REGION = "SUPER_METRICS_REGION";

    /**
     * allRegions leaves out RELATIONSHIP_TYPES_REGION, GLOBAL_SETTINGS_REGION and
     * SUPER_METRICS_REGION, so a loop over it does not reach those three. Arrays.asList gives a
     * fixed-size list: set works, but add or remove throws UnsupportedOperationException.
     */
    public static final List<String> allRegions = Arrays.asList(
            INTID_TO_RESOURCE_REGION, UUID_TO_INTID_REGION, RESOURCEKEY_TO_INTID_REGION, CACHE_LOADING_STATUS_REGION, INSTACEID_TO_BLOBCOUNT_REGION, INTID_TO_METRICS_REGION, MEMBER_STATUS_REGION, SEQUENCE_REGION);
}
