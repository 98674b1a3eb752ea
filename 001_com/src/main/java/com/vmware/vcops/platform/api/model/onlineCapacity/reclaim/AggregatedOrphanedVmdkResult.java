/*
 * Serializable platform result that keeps one AggregatedResult of size, cost and count totals per
 * UUID, plus the units those sizes and costs are measured in. A caller builds it with the
 * no-argument constructor, adds one entry per UUID through addResult and sets both units. The
 * two-argument constructor passes an error message and tracer to PlatformResult instead.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class AggregatedOrphanedVmdkResult extends PlatformResult {

    private static final long serialVersionUID = 6073526920257307079L;

    /**
     * A second addResult for the same UUID replaces the earlier entry instead of summing it with
     * the new one.
     */
    private Map<UUID, AggregatedResult> aggregatedResultMap = new HashMap<UUID, AggregatedResult>();
    private UnitDefinition sizeUnit;
    private UnitDefinition costUnit;

    /**
     * Holds the totals for one UUID; the values are stored exactly as given, with no range check,
     * and cannot change after construction.
     */
    public static class AggregatedResult implements Serializable {

        private static final long serialVersionUID = -7279643424768337018L;

        private double totalSize;
        private double totalCost;
        private long vmdkCount;


        public AggregatedResult(double size, double cost, long vmdkCount) {
            this.totalSize = size;
            this.totalCost = cost;
            this.vmdkCount = vmdkCount;
        }

        public double getTotalSize() {
            return totalSize;
        }

        public double getTotalCost() {
            return totalCost;
        }

        public long getVmdkCount() {
            return vmdkCount;
        }
    }

    public AggregatedOrphanedVmdkResult() {
        super();
    }

    /**
     * The map still starts empty here, because field initializers run for every constructor.
     */
    public AggregatedOrphanedVmdkResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public void addResult(UUID dataStoreUuid, AggregatedResult result) {
        aggregatedResultMap.put(dataStoreUuid, result);
    }

    /**
     * Returns the live map, not a copy, so any change a caller makes shows in this result.
     */
    public Map<UUID, AggregatedResult> getResult() {
        return aggregatedResultMap;
    }

    public UnitDefinition getSizeUnit() {
        return sizeUnit;
    }

    public void setSizeUnit(UnitDefinition sizeUnit) {
        this.sizeUnit = sizeUnit;
    }

    public UnitDefinition getCostUnit() {
        return costUnit;
    }

    public void setCostUnit(UnitDefinition costUnit) {
        this.costUnit = costUnit;
    }

}
