/*
 * Immutable set of capacity-model query inputs: resource kind, capacity metric enum, resource UUID
 * and three filter flags, all public and final. The two constructors differ only in whether
 * filterNonApplicableContainers is passed in or fixed to true. Neither constructor validates its
 * arguments, so any of the references may be null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.ResourceKindKey;
import com.vmware.vcops.platform.metric.capacity.CapacityMetricDefEnum;

import java.io.Serializable;
import java.util.UUID;

public class ProjectCapacityModelParam implements Serializable {

    private static final long serialVersionUID = 587271371038081234L;

    public final ResourceKindKey resourceKindKey;
    public final CapacityMetricDefEnum capacityMetricEnum;
    public final UUID resourceUUID;
    public final boolean filterNonApplicableContainers;
    public final boolean filterByPolicy;
    public final boolean filterProvider;

    /**
     * Fixes filterNonApplicableContainers to true. The remaining flags come in the order
     * filterProvider then filterByPolicy, the same order as in the longer constructor.
     */
    public ProjectCapacityModelParam(ResourceKindKey resourceKindKey,
			                         CapacityMetricDefEnum capacityMetricEnum,
			                         UUID resourceUUID,
			                         boolean filterProvider,
			                         boolean filterByPolicy) {
		this.resourceKindKey = resourceKindKey;
		this.capacityMetricEnum = capacityMetricEnum;
		this.resourceUUID = resourceUUID;
                this.filterNonApplicableContainers = true;
		this.filterProvider = filterProvider;
		this.filterByPolicy = filterByPolicy;
	}

    public ProjectCapacityModelParam(ResourceKindKey resourceKindKey,
                                     CapacityMetricDefEnum capacityMetricEnum,
                                     UUID resourceUUID,
                                     boolean filterNonApplicableContainers,
                                     boolean filterProvider,
                                     boolean filterByPolicy) {
        this.resourceKindKey = resourceKindKey;
        this.capacityMetricEnum = capacityMetricEnum;
        this.resourceUUID = resourceUUID;
        this.filterNonApplicableContainers = filterNonApplicableContainers;
        this.filterProvider = filterProvider;
        this.filterByPolicy = filterByPolicy;
    }
}
