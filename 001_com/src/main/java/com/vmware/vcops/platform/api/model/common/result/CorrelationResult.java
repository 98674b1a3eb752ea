package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.common.LDUID;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Result Correlation Service.
 *
 */

public class CorrelationResult extends
        PaginationResult<CorrelationResult.ResultType, CorrelationResult.CorrelationResultData, UUID> {

    private static final long serialVersionUID = -2694831908817177799L;

    /**
     * Result Types:
     * <ul>
     * <li>PARTIAL_RESULT - Data received from a specific collector. There may be more data available to be
     * received.</li>
     * </ul>
     * <p>
     */
    public static enum ResultType {
        /**
         * This is the only value. Every correlation result is marked partial, meaning more data
         * may come from other collectors.
         */
        PARTIAL_RESULT
    };

    /**
     * Wrapper for complete metric data object
     *
     */
    public static class CorrelationResultData extends PaginationEntry<CorrelationResultData, UUID> {

        private static final long serialVersionUID = -8485827060813551234L;

        public final UUID resourceUUID;

        /**
         * Metric Key
         */
        public final MetricKey metricKey;

        /**
         * Metric data
         */
        public DataPointList dataPointList;

        /**
         * Whether the data is realtime or not
         */
        public final boolean isRealtimeData;

        /**
         * resourceUUID is used both as the pagination id passed to super and as the separate
         * public field that compareTo uses.
         */
        public CorrelationResultData(LDUID lduId, UUID resourceUUID, MetricKey metricKey, DataPointList dataPointList,
                boolean isRealtimeData) {
            super(lduId, resourceUUID);
            this.resourceUUID = resourceUUID;
            this.metricKey = metricKey;
            this.dataPointList = dataPointList;
            this.isRealtimeData = isRealtimeData;
        }

        /**
         * Each entry is complete as built, so entries are never merged as partial versions.
         */
        @Override
        public boolean isPartial() {
            return false;
        }

        /**
         * Entries are ordered by resource UUID only. Two entries for the same resource with
         * different metric keys compare as 0. A null resourceUUID throws NullPointerException.
         */
        @Override
        public int compareTo(CorrelationResultData correlationResultData) {
            return this.resourceUUID.compareTo(correlationResultData.resourceUUID);
        }

        @Override
        public boolean isPartialVersionOf(PaginationEntry otherEntry) {
            return false;
        }
    }

    /**
     * Starts as an empty list. setPeers replaces the list reference, and null is not rejected.
     */
    private List<CorrelationResultData> peers = new ArrayList<CorrelationResultData>();

    public CorrelationResult() {
    }

    /**
     * totalCount is inherited from PaginationResult. Here it is set directly, apart from the size
     * of peers.
     */
    public CorrelationResult(int totalCount) {
        this.totalCount = totalCount;
    }

    // Sets correlations metrics peers data
    public void setPeers(List<CorrelationResultData> peers) {
        this.peers = peers;
    }

    // Returns correlations metrics peers data
    public List<CorrelationResultData> getPeers() {
        return peers;
    }

}
