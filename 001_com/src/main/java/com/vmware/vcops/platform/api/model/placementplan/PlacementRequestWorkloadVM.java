/*
 * Request for one or more VM instances: an instance count, a workload profile and a list of
 * compute targets that starts empty. The count is stored as given and defaults to 0, and the
 * profile starts null. The setters replace the values and the list reference outright.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlacementRequestWorkloadVM extends PlacementRequestWorkload implements Serializable {
    private static final long serialVersionUID = 1L;

    private int instanceCount;
    private PlacementWorkloadProfile profile;
    private List<PlacementRequestTarget> computeTargets = new ArrayList<PlacementRequestTarget>();

    public PlacementRequestWorkloadVM() {
        super();
    }

    public int getInstanceCount() {
        return instanceCount;
    }

    public void setInstanceCount(final int count) {
        this.instanceCount = count;
    }

    public PlacementWorkloadProfile getProfile() {
        return profile;
    }

    public void setProfile(final PlacementWorkloadProfile profile) {
        this.profile = profile;
    }

    public List<PlacementRequestTarget> getComputeTargets() {
        return computeTargets;
    }

    public void setComputeTargets(final List<PlacementRequestTarget> targets) {
        this.computeTargets = targets;
    }
}
