/*
 * Serializable carrier with public final fields, sending one resource's metric data, property
 * changes, or both, keyed by resource UUID; publish receives it.
 */
package com.vmware.vcops.businessmgmt;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.PropertyChanges;

import java.io.Serializable;
import java.util.UUID;

public class ResourceData implements Serializable {
    private static final long serialVersionUID = 3045515666886809870L;

    public final UUID resourceUuid;
    public final MetricData.MetricDataList metricDataList;
    public final PropertyChanges propertyChanges;

    /**
     * Metric-only form; property changes are null.
     */
    public ResourceData(UUID resourceUuid, MetricData.MetricDataList metricDataList) {
        this(resourceUuid, metricDataList, null);
    }

    /**
     * Property-only form; metric data is null, so readers must check each field for null.
     */
    public ResourceData(UUID resourceUuid, PropertyChanges propertyChanges) {
        this(resourceUuid, null, propertyChanges);
    }

    public ResourceData(UUID resourceUuid, MetricData.MetricDataList metricDataList, PropertyChanges propertyChanges) {
        this.resourceUuid = resourceUuid;
        this.metricDataList = metricDataList;
        this.propertyChanges = propertyChanges;
    }
}
