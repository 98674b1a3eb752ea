/*
 * Pairs a capacity metric key name with short and long localized display names. Equality, ordering
 * and hashing use only the key name, and all of them ignore letter case. As a result, two
 * instances whose keys differ only in case are equal and sort as equal. The localized names can
 * change after construction and play no part in identity.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.StringUtils;
import java.io.Serializable;

import org.apache.commons.lang.builder.ToStringBuilder;

public class CapacityMetricKeyInfo implements Serializable, Comparable<CapacityMetricKeyInfo> {

    private static final long serialVersionUID = -8777988293051838790L;

    private final String capacityMetrickeyName;
    private String shortLocalizedName;
    private String longLocalizedName;

    public CapacityMetricKeyInfo(final String key, final String shortLocalizedName, final String longLocalizedName) {
        // A null key is rejected here, because compareTo and hashCode dereference it.
        if (key == null) {
            throw new IllegalArgumentException("Capacity Metric Key Name is null.");
        }
        capacityMetrickeyName = key;
        this.shortLocalizedName = shortLocalizedName;
        this.longLocalizedName = longLocalizedName;
    }

    public String getCapacityMetrickeyName() {
        return capacityMetrickeyName;
    }

    public String getShortLocalizedName() {
        return shortLocalizedName;
    }

    public void setShortLocalizedName(final String shortLocalizedName) {
        this.shortLocalizedName = shortLocalizedName;
    }

    public String getLongLocalizedName() {
        return longLocalizedName;
    }

    public void setLongLocalizedName(final String longLocalizedName) {
        this.longLocalizedName = longLocalizedName;
    }

    @Override
    public int compareTo(final CapacityMetricKeyInfo oth) {
        // Case is ignored, so "CpuDemand" and "cpudemand" give 0. For "Mem" against "cpu", the
        // first folded characters 'm' and 'c' differ, so the result is positive.
        return capacityMetrickeyName.compareToIgnoreCase(oth.capacityMetrickeyName);
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj instanceof CapacityMetricKeyInfo) {
            final CapacityMetricKeyInfo oth = (CapacityMetricKeyInfo) obj;
            // Delegates to compareTo, so equals always agrees with the natural ordering.
            return compareTo(oth) == 0;
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Case-insensitive to match equals. Without that, equal objects could get different hash
        // codes.
        return StringUtils.hashStringIgnoreCase(capacityMetrickeyName);
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this).append("Key", capacityMetrickeyName)
                                        .append("ShortDesc", shortLocalizedName)
                                        .append("LongDesc", longLocalizedName).toString();
    }
}
