/*
 * Describes which resources, metric keys and attribute keys to read current values for, with flags
 * that shape the result. All fields are public and mutable. Equality and hashing cover the three
 * selection sets, the detail, string and rollup flags and outdatedCycleCount, but leave out
 * fillLocalizedNames.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.AttributeKey;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class MetricValuesParam implements Serializable {

    private static final long serialVersionUID = 1552457412033231905L;
    public Set<UUID> resourceUuids;
    public Set<MetricKey> metricKeys;
    public Set<AttributeKey> attrKeys;
    public boolean retrieveDetails;
    /**
     * Whether to convert double values to string values
     */
    public boolean fillStringValues = false;
    public boolean fillLocalizedNames = true;
    public boolean retrieveRollupValue = false;

    public int outdatedCycleCount = 5;

    public MetricValuesParam () {
        this.retrieveDetails = false;
    }

    /**
     * True when no resource is selected, or when neither metric nor attribute keys are given. For
     * example, one resource with an empty metricKeys set and one attribute key gives false.
     */
    public boolean isEmptySelection() {
        return resourceUuids == null || resourceUuids.isEmpty() || ((metricKeys == null || metricKeys.isEmpty()) && (attrKeys == null || attrKeys.isEmpty()));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Because getClass is compared, an instance of a subclass never equals an instance of this
        // class.
        if (o == null || getClass() != o.getClass()) return false;

        MetricValuesParam that = (MetricValuesParam) o;

        if (retrieveRollupValue != that.retrieveRollupValue) return false;
        if (fillStringValues != that.fillStringValues) return false;
        if (outdatedCycleCount != that.outdatedCycleCount) return false;
        if (retrieveDetails != that.retrieveDetails) return false;
        if (attrKeys != null ? !attrKeys.equals(that.attrKeys) : that.attrKeys != null) return false;
        if (metricKeys != null ? !metricKeys.equals(that.metricKeys) : that.metricKeys != null) return false;
        if (resourceUuids != null ? !resourceUuids.equals(that.resourceUuids) : that.resourceUuids != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // With every field at its default the hash stays 0 until outdatedCycleCount makes it 5,
        // and the last step gives 31 * 5 = 155. Changing a field after the object is stored in a
        // hash set changes this value.
        int result = resourceUuids != null ? resourceUuids.hashCode() : 0;
        result = 31 * result + (metricKeys != null ? metricKeys.hashCode() : 0);
        result = 31 * result + (attrKeys != null ? attrKeys.hashCode() : 0);
        result = 31 * result + (retrieveDetails ? 1 : 0);
        result = 31 * result + (fillStringValues ? 1 : 0);
        result = 31 * result + outdatedCycleCount;
        result = 31 * result + (retrieveRollupValue ? 1 : 0);
        return result;
    }
}
