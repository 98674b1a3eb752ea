/*
 * Value key made of a resource id and a metric id, with equals and hashCode over both fields so it
 * can serve as a map or set key.
 */
package com.vmware.vcops.service.analytics.server;

public class InputMetricId {
    public final int            resourceId;
    public final int            metricId;
    
    public InputMetricId(int resourceId, int metricId) {
        this.resourceId = resourceId;
        this.metricId = metricId;
    }

    /**
     * Example: resourceId 2, metricId 5 gives 31*1+5 = 36, then 31*36+2 = 1118. Swapping the two
     * ids gives a different hash.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + metricId;
        result = prime * result + resourceId;
        return result;
    }

    /**
     * Equal only to an object of exactly this class with the same metricId and resourceId.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        InputMetricId other = (InputMetricId) obj;
        if (metricId != other.metricId)
            return false;
        if (resourceId != other.resourceId)
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "InputMetricId [resourceId=" + resourceId + ", metricId=" + metricId + "]";
    }
}
