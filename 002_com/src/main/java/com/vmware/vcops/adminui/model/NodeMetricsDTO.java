/*
 * Carries one node's resource and metric counts with their limits, once for analytics and once for
 * the collector, for the UI's resource count endpoint. Both the outer class and its nested count
 * holder define value equality field by field through the commons-lang builders. Each builds
 * hashCode over the same fields, so equals and hashCode stay consistent.
 */
package com.vmware.vcops.adminui.model;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class NodeMetricsDTO {

    private String id;
    private ResourceMetricCountLimit analyticsCountLimit;
    private ResourceMetricCountLimit collectorCountLimit;

    public NodeMetricsDTO(String id,
                          ResourceMetricCountLimit analyticsCountLimit,
                          ResourceMetricCountLimit collectorCountLimit) {
        this.id = id;
        this.analyticsCountLimit = analyticsCountLimit;
        this.collectorCountLimit = collectorCountLimit;
    }

    public String getId() {
        return id;
    }

    public ResourceMetricCountLimit getAnalyticsResourceMetricCountLimit() {
        return analyticsCountLimit;
    }

    public ResourceMetricCountLimit getCollectorResourceMetricCountLimit() {
        return collectorCountLimit;
    }

    /**
     * Counts and limits are kept as Number so any numeric type fits, and the fields are final, so
     * an instance never changes after construction.
     */
    public static class ResourceMetricCountLimit {
        private final Number resourceCount;
        private final Number resourceLimit;
        private final Number metricCount;
        private final Number metricLimit;

        public ResourceMetricCountLimit(Number resCount, Number resLimit, Number metricCount, Number metricLimit) {
            resourceCount = resCount;
            resourceLimit = resLimit;
            this.metricCount = metricCount;
            this.metricLimit = metricLimit;
        }

        public Number getResourceCount() {
            return resourceCount;
        }

        public Number getResourceLimit() {
            return resourceLimit;
        }

        public Number getMetricCount() {
            return metricCount;
        }

        public Number getMetricLimit() {
            return metricLimit;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            // The exact class must match, so a subclass instance never equals a base instance even
            // when the numbers are the same.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            ResourceMetricCountLimit other = (ResourceMetricCountLimit) o;

            // Each pair is compared with equals, so the boxed types must match: an Integer 5 and a
            // Long 5 count as different, while two null counts count as equal.
            return new EqualsBuilder().
                    append(this.resourceCount, other.resourceCount).
                    append(this.resourceLimit, other.resourceLimit).
                    append(this.metricCount, other.metricCount).
                    append(this.metricLimit, other.metricLimit).
                    isEquals();
        }

        @Override
        public int hashCode() {
            // Uses the same four fields as equals, so equal objects always hash alike.
            return new HashCodeBuilder().
                    append(resourceCount).
                    append(resourceLimit).
                    append(metricCount).
                    append(metricLimit).
                    toHashCode();
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        NodeMetricsDTO other = (NodeMetricsDTO) o;

        // Delegates to the nested equals for both limit objects, so two DTOs match only when the
        // id and all eight numbers match.
        return new EqualsBuilder().
                append(this.id, other.id).
                append(this.analyticsCountLimit, other.analyticsCountLimit).
                append(this.collectorCountLimit, other.collectorCountLimit).
                isEquals();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder().
                append(id).
                append(analyticsCountLimit).
                append(collectorCountLimit).
                toHashCode();
    }
}
