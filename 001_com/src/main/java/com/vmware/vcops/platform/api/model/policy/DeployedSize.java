/*
 * Three sizing choices, each paired with a lower-case key string; fromKey maps a key back to its
 * constant.
 */
package com.vmware.vcops.platform.api.model.policy;

public enum DeployedSize {
    AVERAGE_SIZE("average_size"), MAXIMUM_SIZE("maximum_size"), MINIMUM_SIZE("minimum_size");

    public final String key;

    DeployedSize(String key) {
        this.key = key;
    }

    /**
     * Linear scan with exact, case-sensitive matching; null or an unknown key such as
     * "Average_size" returns null.
     */
    public static DeployedSize fromKey(String key) {
        if (key != null) {
            for (DeployedSize ds : DeployedSize.values()) {
                if (ds.key.equals(key)) {
                   return ds;
                }
            }
        }
        return null;
    }
}
