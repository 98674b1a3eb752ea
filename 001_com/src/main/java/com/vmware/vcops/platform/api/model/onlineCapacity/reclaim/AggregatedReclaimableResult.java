/*
 * Serializable platform result that maps each UUID to per-ReclamationReason totals, each holding a
 * VM count, a reclaimable cost and a value per ReclamationResourceContainer, plus optional
 * MetaData. The no-argument and map constructors give a usable result map. The error constructors
 * leave the result map null. Two levels of merging exist. AggregatedResult.merge sums one total
 * into another. The outer merge combines results by UUID and replaces rather than sums.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableVMResult.MetaData;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationReason;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationResourceContainer;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AggregatedReclaimableResult extends PlatformResult {

    private static final long serialVersionUID = -1888045214261338075L;

    /**
     * Outer key is a UUID; the inner map holds one total per reason.
     */
    private Map<UUID, Map<ReclamationReason, AggregatedResult>> result; // uuid -> reason -> aggregated result
    private MetaData metaData;

    /**
     * Mutable total that merge grows by adding another total into this one.
     */
    public static class AggregatedResult implements Serializable {

        private static final long serialVersionUID = 7602129881749015351L;
        private long totalVMCount;
        private double totalReclaimableCost;
        private Map<ReclamationResourceContainer, Double> totalValsByContainer; // reclamation resource container -> metric value


        /**
         * Starts at zero VMs, zero cost and a null container map, which merge replaces on the
         * first non-null input.
         */
        public AggregatedResult() {
            this(0, null, 0D);
        }

        public AggregatedResult(long totalVMCount,
                                Map<ReclamationResourceContainer, Double> totalValsByContainer,
                                double totalReclaimableCost) {
            this.totalVMCount = totalVMCount;
            this.totalValsByContainer = totalValsByContainer;
            this.totalReclaimableCost = totalReclaimableCost;
        }

        public long getTotalVMCount() {
            return totalVMCount;
        }

        public double getTotalReclaimableCost() {
            return totalReclaimableCost;
        }

        public Map<ReclamationResourceContainer, Double> getTotalValsByContainer() {
            return totalValsByContainer;
        }

        /**
         * Gives null both when no container map exists and when the container has no entry.
         */
        public Double getAggregatedValue(ReclamationResourceContainer container) {
            return totalValsByContainer != null ? totalValsByContainer.get(container) : null;
        }

        /**
         * Adds count and cost, then sums container values key by key. Example: this
         * {CPU_RECLAIMABLE 2.0}, merged with {CPU_RECLAIMABLE 1.5, MEMORY_RECLAIMABLE 4.0},
         * becomes {CPU_RECLAIMABLE 3.5, MEMORY_RECLAIMABLE 4.0}. A null argument throws
         * NullPointerException.
         */
        public void merge(AggregatedResult merge) {
            this.totalVMCount += merge.totalVMCount;
            this.totalReclaimableCost += merge.totalReclaimableCost;

            if (merge.totalValsByContainer != null) {
                if (totalValsByContainer == null) {
                    // Copies the other map so that later merges into this one do not change the
                    // other result.
                    totalValsByContainer = new HashMap<ReclaimableConstants.ReclamationResourceContainer, Double>(merge.totalValsByContainer);
                } else {
                    // merge each container value from given result into this
                    for (Map.Entry<ReclamationResourceContainer, Double> entry : merge.totalValsByContainer.entrySet()) {
                        Double mergeVal = entry.getValue();
                        // Skipping null values keeps the unboxing in the addition below from
                        // throwing.
                        if (mergeVal != null) {
                            Double oldVal = totalValsByContainer.get(entry.getKey());
                            if (oldVal == null) {
                                totalValsByContainer.put(entry.getKey(), entry.getValue());
                            } else {
                                totalValsByContainer.put(entry.getKey(), oldVal + entry.getValue());
                            }
                        }
                    }
                }
            }

        }
    }

    public AggregatedReclaimableResult() {
        // Starts with an empty, mutable map so later putAll and merge calls have a target.
        this(new HashMap<UUID, Map<ReclamationReason, AggregatedResult>>());
    }

    public AggregatedReclaimableResult(
            Map<UUID, Map<ReclamationReason, AggregatedResult>> result) {
        super();
        this.result = result;
    }

    /**
     * The result map stays null here; merge adopts the other result's map in that case.
     */
    public AggregatedReclaimableResult(String errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public AggregatedReclaimableResult(LocalizedMsg errorMsg, PlatformTracer tracer) {
        super(errorMsg, tracer);
    }

    public Map<UUID, Map<ReclamationReason, AggregatedResult>> getResult() {
        return result;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof AggregatedReclaimableResult) {
            AggregatedReclaimableResult rvrObj = (AggregatedReclaimableResult) obj;

            if (result == null) {
                // Takes the other result's map by reference, so both results then share it.
                result = rvrObj.result;
            } else if (rvrObj.result != null) {
                // For a UUID present in both, the incoming reason map replaces this one's whole;
                // AggregatedResult.merge is not used here. MetaData is left as is.
                result.putAll(rvrObj.result);
            }
            super.merge(obj);
        }
    }
}
