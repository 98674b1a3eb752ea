/*
 * Bundles a resource id and metric id with a list of DataPoint arrays from the analytics model
 * package, and prints all three.
 */
package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.analytics.model.DataPoint;

import java.util.List;

public class BatchMetricDataInt {
    public final int            resourceId;
    public final int            metricId;
    /**
     * Each list element is a whole array, so printing it shows array identities rather than the
     * points themselves.
     */
    public final List<DataPoint[]>    data;
    
    public BatchMetricDataInt(int resourceId, int metricId, List<DataPoint[]>  data) {
        this.resourceId = resourceId;
        this.metricId = metricId;
        this.data = data;
    }

    @Override
    public String toString() {
        return "BatchMetricDataInt [resourceId=" + resourceId + ", metricId=" + metricId + ", data=" + data + "]";
    }
}
