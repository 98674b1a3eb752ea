/*
 * Concrete VM workload that links a profile id to one compute target, a list of storage targets,
 * details of the provisioned VM and an optional policy. Targets are typed as the PlacementTarget
 * base, so datastores and datastore clusters both fit in the storage list.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlacementWorkloadVM extends PlacementWorkload implements Serializable {

    private static final long serialVersionUID = 1L;

    // workload profile id
    private String profileId;

    // compute (cluster) target
    private PlacementTarget computeTarget = null;

    // storage (datastore) targets
    private List<PlacementTarget> storageTargets = new ArrayList<>();

    // information about a provisioned VM
    private PlacementProvisionedVM provisionedVM;

    private PlacementPlanPolicy policy = null;

    public String getProfileId() {
        return this.profileId;
    }

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public PlacementTarget getComputeTarget() {
        return this.computeTarget;
    }

    public void setComputeTarget(PlacementTarget target) {
        this.computeTarget = target;
    }

    /**
     * Returns the live list, not a copy, so additions made here change this workload. The list is
     * empty until targets are added, and it is null only if set to null.
     */
    public List<PlacementTarget> getStorageTargets() {
        return this.storageTargets;
    }

    public void setStorageTargets(List<PlacementTarget> targets) {
        this.storageTargets = targets;
    }

    public PlacementProvisionedVM getProvisionedVM() {
        return this.provisionedVM;
    }

    public void setProvisionedVM(PlacementProvisionedVM provisionedVM) {
        this.provisionedVM = provisionedVM;
    }

    public PlacementPlanPolicy getPolicy() {
        return this.policy;
    }

    public void setPolicy(PlacementPlanPolicy policy) {
        this.policy = policy;
    }
}
