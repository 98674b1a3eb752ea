/*
 * Serializable wrapper around a list of placement plans. The no-argument form starts with an empty
 * list, while the list constructor and the setter store the given reference, which may be null.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlacementPlans implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PlacementPlan> plans = new ArrayList<>();

    public PlacementPlans(List<PlacementPlan> plans) {
        this.plans = plans;
    }

    public PlacementPlans() {
        super();
    }

    public List<PlacementPlan> getPlans() {
        return plans;
    }

    public void setPlans(final List<PlacementPlan> plans) {
        this.plans = plans;
    }
}
