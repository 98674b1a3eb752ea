/*
 * Collects metric values for one resource, identified by a ResourceKey, in a map from MetricKey to
 * MetricPoints. Each add call replaces any earlier points stored under the same key, so the map
 * holds one entry per metric. addLRUCacheStats fills such an object with figures read from a Guava
 * CacheStats snapshot. MetricPoints holds the timestamped double or string series for each metric.
 */
package com.vmware.vcops.platform.api.model.common;

import com.google.common.cache.CacheStats;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class SliceMetricData implements Serializable {

    private static final long serialVersionUID = -1722780904682167370L;

    private final ResourceKey resourceKey;

    private final Map<MetricKey, MetricPoints> data;

    /**
     * All three parts must be non-empty; a null or empty one throws IllegalArgumentException
     * before the key is built.
     */
    public SliceMetricData(String resourceName, String resourceKind, String adapterKind) {
        this.data = new HashMap<MetricKey, MetricPoints>();

        if (resourceName == null || resourceName.isEmpty()) {
            throw new IllegalArgumentException("resourceName is null or empty");
        }

        if (resourceKind == null || resourceKind.isEmpty()) {
            throw new IllegalArgumentException("resourceKind is null or empty");
        }

        if (adapterKind == null || adapterKind.isEmpty()) {
            throw new IllegalArgumentException("adapterKind is null or empty");
        }
        this.resourceKey = new ResourceKey(resourceName, resourceKind, adapterKind);
    }

    public SliceMetricData(ResourceKey resourceKey) {
        this.data = new HashMap<MetricKey, MetricPoints>();
        if (resourceKey == null) {
            throw new IllegalArgumentException("ResourceKey is null");
        }

        this.resourceKey = resourceKey;
    }

    /**
     * Stores the value as one point stamped with the current time; a null key is ignored and
     * reported as false.
     */
    public boolean add(MetricKey metricKey, double value) {
        if (metricKey != null) {
            this.data.put(metricKey, new MetricPoints(value));
            return true;
        }
        return false;
    }

    // for LRU stats
    public static void addLRUCacheStats(SliceMetricData metricData, CacheStats cacheStats, Double cacheSize,
            String groupName) {
        // cacheSize is unboxed into the double overload, so it must not be null; this count is
        // recorded even when cacheStats is null.
        metricData.add(new MetricKey(groupName, "CurrentCount"), cacheSize);

        if (cacheStats != null) {
            // The long counts from CacheStats widen to double for the add overload.
            metricData.add(new MetricKey(groupName).add("TotalRequests"), cacheStats.requestCount());
            // hitRate is a ratio from 0 to 1, so 0.25 is stored as 25.
            metricData.add(new MetricKey(groupName).add("HitRate"), cacheStats.hitRate() * 100);// we store in %
            metricData.add(new MetricKey(groupName).add("EvictionCount"), cacheStats.evictionCount());
            // The following ReadTotalLatencyDelta line divides totalLoadTime, which is in
            // nanoseconds, by 1,000,000 using long division; for example, 2,500,000 ns becomes 2
            // ms.
            metricData.add(new MetricKey(groupName).add("ReadOperationCount"), cacheStats.loadCount());
            // total load time in ms, so average read latency = ReadTotalLatencyDelta / ReadOperationCount
            metricData.add(new MetricKey(groupName).add("ReadTotalLatencyDelta"), cacheStats.totalLoadTime() / 1000000);
        }

    }

    /**
     * Both arguments must be non-null; otherwise nothing is stored and false is returned.
     */
    public boolean add(MetricKey metricKey, MetricPoints metricPoints) {
        if (metricKey != null && metricPoints != null) {
            this.data.put(metricKey, metricPoints);
            return true;
        }
        return false;
    }

    public MetricPoints getMetricPoints(MetricKey metricKey) {
        return this.data.get(metricKey);
    }

    /**
     * Returns the live map, so changes made through it alter this object.
     */
    public Map<MetricKey, MetricPoints> getData() {
        return this.data;
    }

    public String getResourceName() {
        return this.resourceKey.getResourceName();
    }

    public String getResourceKind() {
        return this.resourceKey.getResourceKind();
    }

    public String getAdapterKind() {
        return this.resourceKey.getAdapterKind();
    }

    public ResourceKey getResourceKey() {
        return this.resourceKey;
    }

    /**
     * Parallel arrays of times and values for one metric: timestamps[i] pairs with values[i] or
     * stringValues[i].
     */
    public static class MetricPoints implements Serializable {

        private static final long serialVersionUID = -4642210919691553012L;

        public final long[] timestamps;
        public final double[] values;
        public final String[] stringValues;

        /**
         * One numeric point stamped with the time of construction.
         */
        public MetricPoints(double value) {
            this.timestamps = new long[] { System.currentTimeMillis() };
            this.values = new double[] { value };
            this.stringValues = null;
        }

        public MetricPoints(String value) {
            this.timestamps = new long[] { System.currentTimeMillis() };
            this.values = null;
            this.stringValues = new String[] { value };
        }

        public MetricPoints(long[] timestamps, double[] values) {
            this(timestamps, values, null);
        }

        public MetricPoints(long[] timestamps, String[] stringValues) {
            this(timestamps, null, stringValues);
        }

        /**
         * Requires a non-empty timestamps array, at least one value array, and each given value
         * array to be as long as timestamps; for example, 3 timestamps with 2 values throws. The
         * arrays are kept by reference, not copied.
         */
        private MetricPoints(long[] timestamps, double[] values, String[] stringValues) {
            if (timestamps == null || timestamps.length == 0) {
                throw new IllegalArgumentException("Number of timestamps is null or empty");
            }

            if (values == null && stringValues == null) {
                throw new IllegalArgumentException("Metric values are null");
            }

            if (values != null && values.length != timestamps.length) {
                throw new IllegalArgumentException("Number of metric double values and timestamps are not equal");
            }

            if (stringValues != null && stringValues.length != timestamps.length) {
                throw new IllegalArgumentException("Number of metric string values and timestamps are not equal");
            }

            this.timestamps = timestamps;
            this.values = values;
            this.stringValues = stringValues;
        }

    }

}
