/*
 * Reserved capacity split into two lists of placement targets, one for compute and one for
 * storage, each starting empty. The setters store the caller's list reference, so later changes to
 * that list show up here, and passing null leaves the field null.
 */
package com.vmware.vcops.platform.api.model.placementplan;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlacementReservedCapacity implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<PlacementTarget> reservedComputeCapacity = new ArrayList<PlacementTarget>();
    private List<PlacementTarget> reservedStorageCapacity = new ArrayList<PlacementTarget>();

    public PlacementReservedCapacity() {
        super();
    }

    public List<PlacementTarget> getReservedComputeCapacity() {
        return reservedComputeCapacity;
    }

    public void setReservedComputeCapacity(final List<PlacementTarget> reserved) {
        this.reservedComputeCapacity = reserved;
    }

    public List<PlacementTarget> getReservedStorageCapacity() {
        return reservedStorageCapacity;
    }

    public void setReservedStorageCapacity(final List<PlacementTarget> reserved) {
        this.reservedStorageCapacity = reserved;
    }
}
