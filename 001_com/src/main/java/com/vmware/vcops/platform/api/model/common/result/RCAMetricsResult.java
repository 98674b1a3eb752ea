package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Contains list of metrics used for RCA results ranking.
 */
public class RCAMetricsResult extends PlatformResult {

    private static final long serialVersionUID = 1953966603866961238L;

    /**
     * Ordered ascending by rank. Equal ranks fall back to resource UUID, then metric key, so two
     * entries compare equal only when all three match; changeTimestamp and isRealtimeData play no
     * part in the order.
     */
    public static class RCAMetrics implements Serializable, Comparable<RCAMetrics> {

        private static final long serialVersionUID = -1594982286169071166L;

        private final MetricKey metricKey;
        private final UUID resourceUUID;
        private final long changeTimestamp;
        private final double rank;
        private boolean isRealtimeData;

        public RCAMetrics(MetricKey metricKey, UUID resourceUUID, long changeTimestamp, double rank,
                boolean isRealtimeData) {
            this.metricKey = metricKey;
            this.resourceUUID = resourceUUID;
            this.changeTimestamp = changeTimestamp;
            this.rank = rank;
            this.isRealtimeData = isRealtimeData;
        }

        public MetricKey getMetricKey() {
            return metricKey;
        }

        public UUID getResourceUUID() {
            return resourceUUID;
        }

        public long getChangeTimestamp() {
            return changeTimestamp;
        }

        public double getRank() {
            return rank;
        }

        public boolean isRealtimeData() {
            return isRealtimeData;
        }

        @Override
        public int compareTo(RCAMetrics o) {
            // Uses < and > rather than Double.compare, so a NaN rank is neither smaller nor larger
            // and falls through to the UUID tie-break.
            if (this.rank < o.rank) {
                return -1;
            } else if (this.rank > o.rank) {
                return +1;
            } else {
                // When ranks are equal, both entries need a non-null resourceUUID and metricKey.
                int resComp = this.resourceUUID.compareTo(o.resourceUUID);
                if (resComp != 0) {
                    return resComp;
                } else {
                    return this.metricKey.compareTo(o.metricKey);
                }
            }
        }
    }

    private List<RCAMetrics> resourceMetrics;

    /**
     * Only this constructor sets the list. The error constructors leave it null, and merge treats
     * a null list as nothing to merge.
     */
    public RCAMetricsResult(List<RCAMetrics> resourceMetrics) {
        if (resourceMetrics == null) {
            throw new IllegalArgumentException("resourceMetrics cannot be null");
        }
        this.resourceMetrics = resourceMetrics;
    }

    public RCAMetricsResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public RCAMetricsResult(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
    }

    public List<RCAMetrics> getResourceMetrics() {
        return this.resourceMetrics;
    }

    /**
     * In order to merge two RCAMetricsResult it is normal to assume that each one of them has already been sorted by
     * rank. Neither of the lists is allowed to contain null elements (but it is possible that one of whole lists is
     * null). The merge() function goes one entry at a time and places in the sorted merged list the element with
     * smallest rank.
     */
    @Override
    public void merge(PlatformResult obj) {
        // Results of any other type are ignored entirely, including the base merge.
        if (obj instanceof RCAMetricsResult) {
            List<RCAMetrics> objMetricsList = ((RCAMetricsResult) obj).resourceMetrics;
            // When this list is null or empty, obj's list is adopted by reference rather than
            // copied, so later changes to either list are seen by both.
            if (objMetricsList == null) {
                // Nothing to merge into existing list
            } else if (this.resourceMetrics == null || this.resourceMetrics.size() == 0) {
                // Use the list in obj directly
                this.resourceMetrics = objMetricsList;
            } else if (objMetricsList.size() == 0) {
                // Nothing to merge into existing list
            } else {
                // Merge the two sorted lists
                List<RCAMetrics> result = new ArrayList<RCAMetrics>(this.resourceMetrics.size() + objMetricsList.size());
                // Two-way merge in O(m + n). The output is sorted only if both inputs already are.
                int m = this.resourceMetrics.size();
                int n = objMetricsList.size();
                int i = 0;
                int j = 0;
                while (i < m && j < n) {
                    // Pick the list with smaller element and advance its cursor.
                    if (this.resourceMetrics.get(i).compareTo(objMetricsList.get(j)) < 0) {
                        result.add(this.resourceMetrics.get(i++));
                    } else {
                        // On a tie (compareTo == 0), the element from obj is taken first.
                        result.add(objMetricsList.get(j++));
                    }
                }

                // One of the lists is exhausted, copy the rest.
                while (i < m) {
                    result.add(this.resourceMetrics.get(i++));
                }

                while (j < n) {
                    result.add(objMetricsList.get(j++));
                }

                // A new list replaces the old one, so the list passed in by a caller is never
                // modified.
                this.resourceMetrics = result;
            }
            // The base merge runs in every branch, including the ones that change nothing.
            super.merge(obj);
        }
    }
}
