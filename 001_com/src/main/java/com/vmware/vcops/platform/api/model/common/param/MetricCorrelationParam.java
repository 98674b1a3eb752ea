package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/**
 * Stores parameters for metric correlation calculations.
 */
public class MetricCorrelationParam extends PaginationParam implements Serializable {

    private static final long serialVersionUID = -1991176647766861550L;

    /**
     * The resource, its metric key, the peers and the metric filter are fixed at construction.
     * Time range and coefficient have no setters.
     */
    private final UUID resourceUUID;
    private long startTime;
    private long endTime;
    private final MetricKey resourceMetricKey;
    private Double correlationCoefficient;

    private final Set<UUID> peers;
    private final Set<String> metricsToCorrelateOn;
    /**
     * excludeInstanceMetrics has three possible values: TRUE:
     * exclude Metrics with instance FALSE: exclude Metrics without instance null: only check
     * StatKey without comparing which instance the Metric Belongs to.
     */
    private Boolean excludeInstanceMetrics;

    private boolean correlateOnSelfMetrics = true;
    private boolean considerShifts = false;

    private int pageLimit;
    private int limit;

    /**
     * Fixed values with getters only; no constructor or setter changes them.
     */
    private final int chunkSize = 300;
    private final int maxNumberOfResources = 10;
    
    /**
     * Whether to check for correlation values from real time data.
     */
    private boolean checkRealtimeData;

    /**
     * Uses a first page of 10 entries from offset 0 and leaves checkRealtimeData false.
     */
    public MetricCorrelationParam(UUID resourceUUID, MetricKey resourceMetricKey, long startTime,
            long endTime, Set<UUID> peers, Set<String> metricsToCorrelateOn,
            Double correlationCoefficient) {
        super(0, 10);

        // The count is read back from the superclass rather than assumed to be 10.
        int count = this.getCount();
        // A count of -1 falls back to a page limit of 10.
        this.pageLimit = count != -1 ? count : 10;

        // A count of -1 is kept as is rather than replaced by the default page size.
        this.limit = (count != -1 ? getFrom() + count : count);
        this.resourceUUID = resourceUUID;
        this.resourceMetricKey = resourceMetricKey;
        this.peers = peers;
        this.metricsToCorrelateOn = metricsToCorrelateOn;

        this.startTime = startTime;
        this.endTime = endTime;
        this.correlationCoefficient = correlationCoefficient;
    }

    /**
     * @param resourceUUID The resource whose metric correlations are to be returned
     * @param resourceMetricKey One of the resource metrics that may correlate with another
     *            resource
     * @param peers The list of resources from which we are looking for correlations
     * @param metricsToCorrelateOn If not empty, then these are the metrics (for each resource)
     *            that should be used in correlation computation.
     * @param correlationCoefficient Only correlations above this value would be returned.
     * @param checkRealtimeData Whether to check for correlation values from real time data.
     */
    public MetricCorrelationParam(UUID resourceUUID, MetricKey resourceMetricKey, long startTime,
            long endTime, Set<UUID> peers, Set<String> metricsToCorrelateOn,
            Double correlationCoefficient, int from, int count, boolean checkRealtimeData) {
        // Example: from 20 and count 10 give pageLimit 10 and limit 30. From 20 and count -1 give
        // pageLimit 10 and limit -1.
        super(from, count);

        this.pageLimit = (count != -1 ? count : 10);

        // A count of -1 is kept as is rather than replaced by the default page size.
        this.limit = (count != -1 ? getFrom() + count : count);
        this.resourceUUID = resourceUUID;
        this.resourceMetricKey = resourceMetricKey;
        this.peers = peers;
        this.metricsToCorrelateOn = metricsToCorrelateOn;

        this.startTime = startTime;
        this.endTime = endTime;
        this.correlationCoefficient = correlationCoefficient;
        this.checkRealtimeData = checkRealtimeData;
    }

    public Double getCorrelationCoefficient() {
        return correlationCoefficient;
    }

    public UUID getResourceUUID() {
        return resourceUUID;
    }

    public MetricKey getResourceMetricKey() {
        return resourceMetricKey;
    }

    public Set<UUID> getPeers() {
        return peers;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public int getLimit() {
        return limit;
    }

    public int getChunkSize() {
        return chunkSize;
    }

    public int getMaxNumberOfResources() {
        return maxNumberOfResources;
    }

    public void setExcludeInstanceMetrics(Boolean excludeInstanceMetrics) {
        this.excludeInstanceMetrics = excludeInstanceMetrics;
    }

    public Boolean isExcludeInstanceMetrics() {
        return excludeInstanceMetrics;
    }

    public boolean isCorrelateOnSelfMetrics() {
        return correlateOnSelfMetrics;
    }

    public void setCorrelateOnSelfMetrics(boolean correlateOnSelfMetrics) {
        this.correlateOnSelfMetrics = correlateOnSelfMetrics;
    }

    /**
     * Replaces the computed end index; pageLimit is left unchanged.
     */
    public void setLimit(int limit) {
        this.limit = limit;
    }

    public boolean isCheckRealtimeData() {
        return checkRealtimeData;
    }

    public void setCheckRealtimeData(boolean checkRealtimeData) {
        this.checkRealtimeData = checkRealtimeData;
    }

    /**
     * A null filter is reported as an empty set so callers can iterate without a null check.
     * Otherwise the stored set itself is returned.
     */
    public Set<String> getMetricsToCorrelateOn() {
        if (this.metricsToCorrelateOn == null) {
            return Collections.emptySet();
        }
        return metricsToCorrelateOn;
    }

    public void setConsiderShifts(boolean considerShifts) {
        this.considerShifts = considerShifts;
    }

    public boolean isConsiderShifts() {
        return considerShifts;
    }

    public int getPageLimit() {
        return pageLimit;
    }

    /**
     * This parameter defines no comparator, so callers get null.
     */
    @Override
    public PaginationEntryComparator getComparator() {
        return null;
    }

    /**
     * No default sort field; callers get null.
     */
    @Override
    public Enum getDefaultSortByField() {
        return null;
    }

    @Override
    public String toString() {
        return "MetricCorrelationParam{" +
                "resourceUUID=" + resourceUUID +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", resourceMetricKey=" + resourceMetricKey +
                ", correlationCoefficient=" + correlationCoefficient +
                ", peers=" + CommonUtils.getStringContentForCollection(peers, 50) +
                ", metricsToCorrelateOn=" + CommonUtils.getStringContentForCollection(metricsToCorrelateOn) +
                ", excludeInstanceMetrics=" + excludeInstanceMetrics +
                ", correlateOnSelfMetrics=" + correlateOnSelfMetrics +
                ", considerShifts=" + considerShifts +
                ", pageLimit=" + pageLimit +
                ", limit=" + limit +
                ", chunkSize=" + chunkSize +
                '}';
    }
}
