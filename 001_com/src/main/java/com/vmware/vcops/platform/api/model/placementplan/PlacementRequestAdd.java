/*
 * Placement request to add workloads, holding the request workloads in a list that starts empty;
 * the setter swaps in the caller's list as is.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlacementRequestAdd extends PlacementRequest implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PlacementRequestWorkload> workloads = new ArrayList<PlacementRequestWorkload>();

    public PlacementRequestAdd() {
        super();
    }

    public List<PlacementRequestWorkload> getWorkloads() {
        return workloads;
    }

    public void setWorkloads(final List<PlacementRequestWorkload> workloads) {
        this.workloads = workloads;
    }
}
