/*
 * Per-resource summary of a planning run. It holds keys naming the container and sub-container,
 * peak used values and capacity before and after planning, the capacity added, a unit definition
 * and a fit flag. Before-planning values and the keys are final, while after-planning values,
 * added capacity, unit and fit stay writable after construction.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;

/**
 * A summary of Resource Container Summary
 */
public class ResourceContainerSummary implements Serializable {

    private static final long serialVersionUID = -3417262330727056222L;

    public final String resourceContainerKey;

    public final String subResourceContainerKey;

    public final double maxUsedBeforePlanning;

    public double maxUsedAfterPlanning;

    public final double capacityBeforePlanning;

    public double capacityAfterPlanning;

    public double addedCapacity;

    /**
     * The constructor takes no unit, so this is null until it is assigned or set.
     */
    public UnitDefinition unitDefinition;

    /**
     * Not set by the constructor, so it stays false until assigned. ResourcePlan keeps a separate
     * fit flag of its own.
     */
    public boolean fit;

    public ResourceContainerSummary(String resourceContainerKey, String subResourceContainerKey, double maxUsedBeforePlanning, double maxUsedAfterPlanning,
                                    double capacityBeforePlanning, double capacityAfterPlanning, double addedCapacity) {
        this.resourceContainerKey = resourceContainerKey;
        this.subResourceContainerKey = subResourceContainerKey;
        this.maxUsedBeforePlanning = maxUsedBeforePlanning;
        this.maxUsedAfterPlanning = maxUsedAfterPlanning;
        this.capacityBeforePlanning = capacityBeforePlanning;
        this.capacityAfterPlanning = capacityAfterPlanning;
        this.addedCapacity = addedCapacity;
    }

    public UnitDefinition getUnitDefinition() {
        return unitDefinition;
    }

    public void setUnitDefinition(UnitDefinition unitDefinition) {
        this.unitDefinition = unitDefinition;
    }

}
