/*
 * Placement plan that adds workloads, held in a list that starts empty and can be replaced through
 * the setter.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class PlacementPlanAdd extends PlacementPlan {
    private static final long serialVersionUID = 1L;

    private List<PlacementWorkload> workloads = new ArrayList<PlacementWorkload>();

    public PlacementPlanAdd() {
        super();
    }

    public List<PlacementWorkload> getWorkloads() {
        return workloads;
    }

    public void setWorkloads(final List<PlacementWorkload> workloads) {
        this.workloads = workloads;
    }

    /**
     * Linear scan that returns the first workload whose ID equals workloadID, or null when nothing
     * matches or the list was set to null; every workload must have a non-null ID.
     */
    public PlacementWorkload findWorkload(UUID workloadID) {
        if (workloads != null) {
            for (final PlacementWorkload workload : workloads) {
                if (workload.getWorkloadId().equals(workloadID)) {
                    return workload;
                }
            }
        }

        return null;
    }
}
