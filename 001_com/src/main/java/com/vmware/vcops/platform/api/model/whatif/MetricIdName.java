/*
 * Pairs an int metric id with a name as an immutable serializable value.
 */
package com.vmware.vcops.platform.api.model.whatif;

import java.io.Serializable;

/**
 * A metric by id and name. Equal when both are equal.
 */
public class MetricIdName implements Serializable {

    private static final long serialVersionUID = 1L;

    private final int metricId;

    private final String metricName;

    public MetricIdName(int metricId, String metricName) {
        this.metricId = metricId;
        this.metricName = metricName;
    }

    public int getMetricId() {
        return metricId;
    }

    public String getMetricName() {
        return metricName;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MetricIdName)) {
            return false;
        }
        MetricIdName other = (MetricIdName) o;
        // Compares names null-safely: two null names match, and a null name never equals a
        // non-null one.
        return metricId == other.metricId
                && (metricName == null ? other.metricName == null : metricName.equals(other.metricName));
    }

    @Override
    public int hashCode() {
        // Combines both fields so that equal pairs hash alike; id 5 with a null name gives 31 * 5
        // + 0 = 155, and large ids wrap around in int arithmetic.
        return 31 * metricId + (metricName == null ? 0 : metricName.hashCode());
    }

    @Override
    public String toString() {
        // Prints for example "5:cpu", or "5:null" when there is no name.
        return metricId + ":" + metricName;
    }
}
