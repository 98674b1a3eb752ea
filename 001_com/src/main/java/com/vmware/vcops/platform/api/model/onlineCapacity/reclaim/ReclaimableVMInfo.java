/*
 * Immutable pagination entry for one VM, keyed by its UUID, holding a name, a duration,
 * per-container values and a reclaimable cost. It always reports itself as complete, never
 * partial. It orders against other entries by key alone, so the name and values never affect sort
 * order.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationResourceContainer;

import java.util.Map;
import java.util.UUID;

public class ReclaimableVMInfo extends PaginationEntry<ReclaimableVMInfo, UUID>  {

    private static final long serialVersionUID = -5289478361705609230L;
    private final Long duration;
    private final String name;
    private final Map<ReclamationResourceContainer, Double> values; // reclamation resource container -> value
    private final Double reclaimableCost;

    /**
     * The age argument is stored as duration.
     */
    public ReclaimableVMInfo(UUID uuid, String name, Long age,
                             Map<ReclamationResourceContainer, Double> values, Double reclaimableCost) {
        // The UUID becomes the entry key; getVMUuid returns it through getKey.
        super(null, uuid);
        this.name = name;
        this.duration = age;
        this.values = values;
        this.reclaimableCost = reclaimableCost;
    }


    @Override
    public boolean isPartial() {
        return false;
    }

    @Override
    public boolean isPartialVersionOf(PaginationEntry entry) {
        return false;
    }


    @Override
    public int compareTo(ReclaimableVMInfo reclaimableVMInfo) {
        if (this == reclaimableVMInfo) {
            return 0;
        }
        if (reclaimableVMInfo == null) {
            return 1;
        }
        return PaginationEntryComparator.compareValues(this.key, reclaimableVMInfo.key);
    }

    public UUID getVMUuid() {
        return getKey();
    }

    public String getName() {
        return name;
    }

    public Long getDuration() {
        return duration;
    }

    public Double getReclaimableCost() {
        return reclaimableCost;
    }

    public Map<ReclamationResourceContainer, Double> getValues() {
        return values;
    }

    /**
     * Gives null both when no value map exists and when the container has no entry.
     */
    public Double getValue(ReclamationResourceContainer rrc) {
        return values != null ? values.get(rrc) : null;
    }
}
