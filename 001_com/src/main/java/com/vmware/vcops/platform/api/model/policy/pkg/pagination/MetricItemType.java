/*
 * Lists the three kinds of metric row and maps each to a lowercase type string that fromType
 * parses back.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

/**
 * Type of MetricItem Enum contains Metric, Property and Super Metric values
 *
 */
public enum MetricItemType {

    METRIC("metric"), PROPERTY("property"), SUPER_METRIC("supermetric");

    private String type;

    private MetricItemType(String type) {
        this.type = type;
    }

    /**
     * Matches ignoring case, so "Metric" gives METRIC. A null or unknown string gives null rather
     * than an exception.
     */
    public static MetricItemType fromType(String type) {
        if (type != null) {
            for (MetricItemType value : MetricItemType.values()) {
                if (value.getType().equalsIgnoreCase(type)) {
                    return value;
                }
            }
        }
        return null;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
