/*
 * Carries metric samples grouped by resource, using a nested DataPoint of timestamp, metric id and
 * value. One can be built from a ready array, from one point, from raw numbers for one point, or
 * through Builder. Builder collects points per resource id and turns each group into a
 * ResourceData. ResourceData rejects a null or empty point array, so every group it holds has at
 * least one point.
 */
package com.vmware.vcops.service.analytics.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MetricDataInt {

    public final ResourceData[] resourceData;

    /**
     * Stores the array reference without checks, so null or empty arrays are accepted here, unlike
     * in the other constructors.
     */
    public MetricDataInt(ResourceData[] resourceData) {
        this.resourceData = resourceData;
    }

    /**
     * Wraps a single point as a one-element array inside a single ResourceData. A null point is
     * rejected.
     */
    public MetricDataInt(int resourceId, DataPoint datapt) {
        if (datapt == null)
            throw new IllegalArgumentException("metric data is required");
        DataPoint[] datapts = new DataPoint[1];
        datapts[0] = datapt;
        resourceData = new ResourceData[1];
        resourceData[0] = new ResourceData(resourceId, datapts);
    }

    /**
     * Argument order differs from DataPoint's: this takes resource, metric, timestamp, value and
     * passes timestamp, metric, value on.
     */
    public MetricDataInt(int resourceId, int metricId, long timestamp, double value) {
        this(resourceId, new DataPoint(timestamp, metricId, value));
    }

    @Override
    public String toString() {
        return "[" + Arrays.toString(resourceData) + "]";
    }

    public static class Builder {
        /**
         * Keyed by resource id, with each list holding that resource's points in the order they
         * were added.
         */
        private Map<Integer, List<DataPoint>>  dataPoints   = new HashMap<Integer, List<DataPoint>>();

        public Builder addDataPoint(int resourceId, int metricId, long timestamp, double value) {
            return addDataPoint(resourceId, new DataPoint(timestamp, metricId, value));
        }

        public Builder addDataPoint(int resourceId, DataPoint dataPoint) {
            // A null point is silently ignored, and the builder is still returned for chaining.
            if (dataPoint != null) {
                List<DataPoint> resourceDPs = dataPoints.get(resourceId);
                // A list is created only when the first point for that resource arrives, so no
                // list in the map is ever empty.
                if (resourceDPs == null) {
                    resourceDPs = new ArrayList<DataPoint>();
                    dataPoints.put(resourceId, resourceDPs);
                }
                resourceDPs.add(dataPoint);
            }
            return this;
        }

        /**
         * Example: adding two points for resource 3 and one for resource 8 gives two ResourceData
         * entries, resource 3 with 2 points and resource 8 with 1. The order of the entries
         * follows HashMap iteration, not the order of the adds.
         */
        public MetricDataInt build() {
            // Returns null rather than an empty object when no point was added. The ResourceData
            // constructor would reject an empty group anyway.
            if (dataPoints.isEmpty()) {
                return null;
            }
            ResourceData[] resourceData = new ResourceData[dataPoints.size()];
            int i = 0;
            for (Map.Entry<Integer, List<DataPoint>> resourceDP : dataPoints.entrySet()) {
                List<DataPoint> dps = resourceDP.getValue();
                resourceData[i++] = new ResourceData(resourceDP.getKey(), dps.toArray(new DataPoint[dps.size()]));
            }

            return new MetricDataInt(resourceData);
        }
    }

    public static class ResourceData {
        public final int        resourceId;
        public final DataPoint[] datapts;

        public ResourceData(int resourceId, DataPoint[] datapts) {
            // Rejects null or zero-length arrays, which guarantees every resource entry has at
            // least one point.
            if (datapts == null || datapts.length == 0)
                throw new IllegalArgumentException("metric data pts are required");
            this.resourceId = resourceId;
            this.datapts = datapts;
        }

        @Override
        public String toString() {
            return "[res=" + resourceId + ", dat=" + Arrays.toString(datapts) + "]";
        }
    }

    /**
     * Plain value holder without equals or hashCode overrides, so two points with the same fields
     * are still different objects.
     */
    public static class DataPoint {
        public final long timestamp;
        public final int    metricId;
        public final double  value;

        public DataPoint(long timestamp, int metricId, double  value) {
            this.timestamp = timestamp;
            this.metricId = metricId;
            this.value = value;
        }

        @Override
        public String toString() {
            return "[ts=" + timestamp + ", metric=" + metricId + ", value=" + value + "]";
        }
    }
}
