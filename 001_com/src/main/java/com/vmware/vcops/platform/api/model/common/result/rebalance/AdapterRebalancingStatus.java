package com.vmware.vcops.platform.api.model.common.result.rebalance;

import java.io.Serializable;
import java.util.UUID;

/**
 * Holds what kind of rebalancing is running and, depending on that kind, which collector group and
 * collector it concerns.
 */
public class AdapterRebalancingStatus  implements Serializable {
    private static final long serialVersionUID = 5637143349404331802L;
    /**
     * Type of rebalancing being performed for collection of adapter instances.
     */
    public static enum RebalancingType {
        // No load balancing is in progress
        NONE,
        // Load balancing of adapter instances is going on due to
        // the collector (from which the adapter instances were being collected) failing.
        COLLECTOR_FAILOVER,
        // Load balancing of adapter instances is going on due to
        // the collector group on which the adapter instances were
        // collected getting changed or a new collector group created.
        COLLECTOR_GROUPS_UPDATE,
        // Load balancing of adapter instances is going on due to
        // collectors in a collector group being changed or adapter instances created on collector group.
        COLLECTOR_GROUP_REBALANCE
    }

    // Type of rebalancing being done for adapter instances
    private RebalancingType rebalancingType;
    // Uuid of collector group on which adapter instances are being rebalanced.
    // The UUID is populated for only rebalancingType -
    // COLLECTOR_FAILOVER, COLLECTOR_GROUPS_UPDATE, COLLECTOR_GROUP_REBALANCE.
    private UUID collectorGroupUUID;
    // Id of collector of which adapter instances are being rebalanced. The Id is populated
    // for only rebalancingType - COLLECTOR_FAILOVER
    private Integer collectorId;

    /**
     * collectorGroupUUID and collectorId start null and are set separately according to the type.
     */
    public AdapterRebalancingStatus(RebalancingType rebalancingType) {
        this.rebalancingType = rebalancingType;
    }

    public RebalancingType getRebalancingType() {
        return rebalancingType;
    }

    /**
     * Changing the type does not clear collectorGroupUUID or collectorId. Callers must keep them
     * in line with the rules above.
     */
    public void setRebalancingType(RebalancingType rebalancingType) {
        this.rebalancingType = rebalancingType;
    }

    public UUID getCollectorGroupUUID() {
        return collectorGroupUUID;
    }

    public void setCollectorGroupUUID(UUID collectorGroupUUID) {
        this.collectorGroupUUID = collectorGroupUUID;
    }

    /**
     * Integer rather than int, so a collector that is not set reads as null.
     */
    public Integer getCollectorId() {
        return collectorId;
    }

    public void setCollectorId(Integer collectorId) {
        this.collectorId = collectorId;
    }
}
