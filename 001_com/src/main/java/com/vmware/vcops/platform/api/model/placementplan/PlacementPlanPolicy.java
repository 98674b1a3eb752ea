/*
 * Names one policy by UUID and name, as a mutable serializable value with a copy constructor.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.UUID;

/**
 * The policy whose resource usage rules apply to a target or workload of a plan.
 */
public class PlacementPlanPolicy implements Serializable {

    private static final long serialVersionUID = 1L;

    private UUID policyId;

    private String name;

    public PlacementPlanPolicy() {
    }

    /**
     * Throws NullPointerException when policy is null; the copied UUID and String are immutable,
     * so the copy is independent of its source.
     */
    public PlacementPlanPolicy(final PlacementPlanPolicy policy) {
        this.policyId = policy.policyId;
        this.name = policy.name;
    }

    public UUID getPolicyId() {
        return policyId;
    }

    public void setPolicyId(final UUID policyId) {
        this.policyId = policyId;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }
}
