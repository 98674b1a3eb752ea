package com.vmware.vcops.platform.api.model.capacityplan;

import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;
import java.util.UUID;

/**
 * The planned result of a cluster resource
 *
 */
public class ResourcePlan implements Serializable {

    private static final long serialVersionUID = 7335463618781647044L;

    public UUID resourceUuid;

    public boolean fit;

    /**
     * Boxed, so these stay null until assigned.
     */
    public Double timeRemainingBeforePlanning;

    public Double timeRemainingAfterPlaning;

    public UnitDefinition timeRemainingUnitDefinition;

    public ResourceContainerSummary cpu;

    public ResourceContainerSummary memory;

    public ResourceContainerSummary diskspace;

    /**
     * Leaves every field null or false.
     */
    public ResourcePlan() {}

    public ResourcePlan(UUID resourceUuid, boolean fit) {
        this.resourceUuid = resourceUuid;
        this.fit = fit;
    }

    public UUID getResourceUuid() {
        return this.resourceUuid;
    }

    /**
     * Retrieve the resource container summary that matches the Top Resource Container Key
     *
     * @param topResContKey The top resource container key
     * @return The Resource Container Summary associated with the passed in top resource container key or null if the key is
     *         unknown.
     */
    public ResourceContainerSummary getResourceContainer(String topResContKey) {
        // Keys match case-insensitively. Memory is found under "mem", not "memory". A null or any
        // other key returns null.
        if ("cpu".equalsIgnoreCase(topResContKey)) {
            return cpu;
        } else if ("mem".equalsIgnoreCase(topResContKey)) {
            return memory;
        } else if ("diskspace".equalsIgnoreCase(topResContKey)) {
            return diskspace;
        }
        return null;
    }
}
