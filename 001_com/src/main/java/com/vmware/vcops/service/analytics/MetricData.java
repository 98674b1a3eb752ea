/*
 * Groups metric data points by resource. MetricData holds an array of ResourceData, each pairing a
 * resource id with a non-empty array of DataPoint (timestamp, metric key, value). The convenience
 * constructors wrap a single point for one resource. Builder collects points per resource id in a
 * HashMap and turns each entry into one ResourceData when build is called. Validation lives in the
 * nested constructors: a ResourceData needs an id and at least one point, and a DataPoint needs a
 * non-empty key.
 */
package com.vmware.vcops.service.analytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class MetricData {
    public final ResourceData[] resourceData;

    /**
     * The array is stored as given, with no checks, so null or empty is accepted here.
     */
    public MetricData(ResourceData[] resourceData) {
        this.resourceData=resourceData;
    }

    /**
     * A null resourceId is rejected in turn by ResourceData's constructor.
     */
    public MetricData(UUID resourceId, DataPoint datapt) {
        if(datapt==null) {
            throw new IllegalArgumentException("metric data is required");
        }
        DataPoint[] datapts = new DataPoint[1];
        datapts[0]=datapt;
        this.resourceData = new ResourceData[1];
        this.resourceData[0]=new ResourceData(resourceId, datapts);
    }

    public MetricData(UUID resourceId, String metricKey, long timestamp, double value) {
        // DataPoint's constructor rejects a null or empty key before any MetricData check runs.
        this(resourceId, new DataPoint(timestamp, metricKey, value));
    }

    @Override
    public String toString() {
        return "MetricData [" + Arrays.toString(resourceData) + "]";
    }

    public static class ResourceData {
        public final UUID resourceId;
        public final DataPoint[] datapts;

        public ResourceData(UUID resourceId, DataPoint[] datapts) {
            if(resourceId==null) {
                throw new IllegalArgumentException("resource id is required");
            }
            if(datapts==null || datapts.length==0) {
                throw new IllegalArgumentException("metric data pts are required");
            }
            this.resourceId=resourceId;
            this.datapts=datapts;
        }

        @Override
        public String toString() {
            return "[res=" + resourceId + ", dat=" + Arrays.toString(datapts) + "]";
        }
    }

    public static class DataPoint {
        public final long timestamp;
        public final String metricKey;
        public final double value;

        public DataPoint(long timestamp, String metricKey, double value) {
            if(metricKey==null || metricKey.isEmpty()) {
                throw new IllegalArgumentException("metric key is required");
            }
            this.timestamp=timestamp;
            this.metricKey=metricKey;
            this.value=value;
        }

        @Override
        public String toString() {
            return "[ts=" + timestamp + ", met=" + metricKey + ", val=" + value + "]";
        }
    }


    public static class Builder {
        /**
         * Resource order in build's output follows HashMap iteration, not insertion order. Points
         * within one resource keep the order they were added. A null UUID key is accepted here,
         * but ResourceData rejects it during build.
         */
        private Map<UUID, List<DataPoint>> dataPoints = new HashMap<UUID, List<DataPoint>>();

        public Builder addDataPoint(UUID resourceId, String metricKey, long timestamp, double value) {
            return addDataPoint(resourceId, new DataPoint(timestamp, metricKey, value));
        }

        public Builder addDataPoint(UUID resourceId, DataPoint dataPoint) {
            // A null point is ignored, so a builder can end up with nothing to build.
            if(dataPoint==null) {
                return this;
            }
            List<DataPoint> resourceDPs = dataPoints.get(resourceId);
            // The first point for a resource creates its list, and later points are appended.
            if(resourceDPs==null) {
                resourceDPs=new ArrayList<DataPoint>();
                dataPoints.put(resourceId,resourceDPs);
            }
            resourceDPs.add(dataPoint);
            return this;
        }

        public MetricData build() {
            // Returns null, not an empty MetricData, when no points were added.
            if(dataPoints.isEmpty()) {
                return null;
            }
            // Points for resources A, A, B, for example, give two ResourceData, with A holding two
            // points.
            ResourceData[] resourceData = new ResourceData[dataPoints.size()];
            int i=0;
            for(Map.Entry<UUID, List<DataPoint>> resourceDP : dataPoints.entrySet()) {
                List<DataPoint> dps = resourceDP.getValue();
                resourceData[i++] = new ResourceData(resourceDP.getKey(), dps.toArray(new DataPoint[dps.size()]));
            }
            return new MetricData(resourceData);
        }
    }
}
