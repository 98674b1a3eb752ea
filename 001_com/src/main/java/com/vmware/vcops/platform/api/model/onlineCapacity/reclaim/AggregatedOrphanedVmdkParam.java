/*
 * Mutable serializable request holding a UUID and a ReclaimableEntityFilter, each set through its
 * own setter and null until set, with no check on either value.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import java.io.Serializable;
import java.util.UUID;

public class AggregatedOrphanedVmdkParam implements Serializable {

    private UUID dcUuId;
    private ReclaimableEntityFilter filter;

    public UUID getDcUuId() {
        return dcUuId;
    }

    public void setDcUuId(UUID dcUuId) {
        this.dcUuId = dcUuId;
    }

    public ReclaimableEntityFilter getFilter() {
        return filter;
    }

    public void setFilter(ReclaimableEntityFilter filter) {
        this.filter = filter;
    }

}
