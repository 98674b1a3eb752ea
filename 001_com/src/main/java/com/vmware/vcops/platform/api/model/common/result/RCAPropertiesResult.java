/*
 * Carries a list of ranked RCA property entries, each pairing a metric key and a resource UUID
 * with its data points and a rank. The list is set after construction through the setter and
 * handed back as the same reference, so this result neither copies nor sorts it; any ordering
 * comes from the nested type's compareTo when callers sort. The error constructor records the
 * failure on the base result and leaves the list null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * Contains list of properties used for RCA results ranking.
 */
public class RCAPropertiesResult extends PlatformResult {

    private static final long serialVersionUID = -5439843037432718114L;

    /**
     * One ranked property of one resource; the data points take no part in ordering or in
     * toString.
     */
    public static class RCAProperties implements Serializable, Comparable<RCAProperties> {

        private static final long serialVersionUID = 1867358976461033631L;

        private MetricKey metricKey;
        private UUID resourceUuid;
        private DataPointList dataPoints;
        private double rank;

        public RCAProperties(MetricKey metricKey, UUID resourceUuid, DataPointList dataPoints, double rank) {
            this.metricKey = metricKey;
            this.resourceUuid = resourceUuid;
            this.dataPoints = dataPoints;
            this.rank = rank;
        }

        public MetricKey getMetricKey() {
            return metricKey;
        }

        public UUID getResourceUUID() {
            return resourceUuid;
        }

        public DataPointList getDataPoints() {
            return dataPoints;
        }

        public double getRank() {
            return rank;
        }

        public void setMetricKey(MetricKey metricKey) {
            this.metricKey = metricKey;
        }

        public void setResourceUuid(UUID resourceUuid) {
            this.resourceUuid = resourceUuid;
        }

        public void setDataPoints(DataPointList dataPoints) {
            this.dataPoints = dataPoints;
        }

        /**
         * Takes an int that is widened into the double rank field, so only the constructor can set
         * a fractional rank.
         */
        public void setRank(int rank) {
            this.rank = rank;
        }

        /**
         * Orders by descending rank, so a higher rank sorts first: with ranks 0.9 and 0.4 the 0.9
         * entry compares as -1 and comes first. Equal ranks fall back to ascending resource UUID
         * and then metric key, so both must be non-null whenever ranks tie.
         */
        @Override
        public int compareTo(RCAProperties obj) {
            if (this.rank < obj.rank) {
                return 1;
            } else if (this.rank > obj.rank) {
                return -1;
            } else {
                int resComp = this.resourceUuid.compareTo(obj.resourceUuid);
                if (resComp != 0) {
                    return resComp;
                } else {
                    return this.metricKey.compareTo(obj.metricKey);
                }
            }
        }

        @Override
        public String toString() {
            return "RCAProperties{" + "MetricKey=" + metricKey + " resourceUuid=" + resourceUuid + " rank=" + rank
                    + '}';
        }
    }

    private List<RCAProperties> resourceProperties;

    public RCAPropertiesResult() {
    }

    public RCAPropertiesResult(PlatformTracer tracer) {
        super(tracer);
    }

    public RCAPropertiesResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public List<RCAProperties> getResourceProperties() {
        return this.resourceProperties;
    }

    public void setResourceProperties(List<RCAProperties> resourceProperties) {
        this.resourceProperties = resourceProperties;
    }
}
