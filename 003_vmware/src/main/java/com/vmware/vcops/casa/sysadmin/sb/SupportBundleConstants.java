/*
 * Holds the shared filter-code constant "4"; the private constructor prevents instances.
 */
package com.vmware.vcops.casa.sysadmin.sb;

public class SupportBundleConstants {
    static final String CLUSTER_LEVEL_FILTER = "4";

    private SupportBundleConstants() {
    }

}
