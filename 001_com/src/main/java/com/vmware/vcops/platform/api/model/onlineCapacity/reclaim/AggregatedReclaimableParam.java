/*
 * Serializable request naming one resource UUID, a set of VM UUIDs and, for each requested
 * ReclamationReason, the set of ReclamationResourceContainers to report. The first constructor
 * fills each reason's containers from a built-in default table. The second stores a caller-built
 * map as given. The resource kind to aggregate on and the entity filter are optional, set
 * afterwards and null until then.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationReason;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclamationResourceContainer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AggregatedReclaimableParam implements Serializable {

    private static final long serialVersionUID = 5187854154430058192L;

    private UUID relevantResource;
    private Set<UUID> vmUuids;
    private Map<ReclamationReason, Set<ReclamationResourceContainer>> mapReason2RRC;
    private ResourceKindKey aggregateOnResKind;
    private ReclaimableEntityFilter filter;

    /**
     * Request for default RRCs of requested reclamation reasons
     */
    public AggregatedReclaimableParam(UUID relevantResource, Set<UUID> relativeVMUuids, Set<ReclamationReason> reclamationReason) {
        this.relevantResource = relevantResource;
        this.vmUuids = relativeVMUuids;

        // Example: reasons {IDLE, SNAPSHOT} give IDLE to {CPU_RECLAIMABLE, MEMORY_RECLAIMABLE,
        // STORAGE_RECLAIMABLE} and SNAPSHOT to {STORAGE_RECLAIMABLE}. A null reason in the set
        // throws NullPointerException at the switch.
        mapReason2RRC = new HashMap<ReclamationReason, Set<ReclamationResourceContainer>>();
        for (ReclamationReason reason : reclamationReason) {
            mapReason2RRC.put(reason, getDefaultReclaimableCapacityContainers(reason));
        }
    }

    /**
     * Request for specific RRCs of requested reclamation reasons
     */
    public AggregatedReclaimableParam(UUID relevantResource, Set<UUID> relativeVMUuids, Map<ReclamationReason, Set<ReclamationResourceContainer>> mapReason2RRC) {
        this.relevantResource = relevantResource;
        this.vmUuids = relativeVMUuids;
        // The map is kept by reference, so later changes to the caller's map change this request.
        this.mapReason2RRC = mapReason2RRC;
    }

    public UUID getRelevantResource() {
        return relevantResource;
    }

    public Set<UUID> getRelativeVMUuids() {
        return vmUuids;
    }

    /**
     * The key set is a live view of the map, so removing from it removes that reason's containers
     * too.
     */
    public Set<ReclamationReason> getRequestedReclamationReasons() {
        return mapReason2RRC.keySet();
    }

    /**
     * Returns null for a reason that was not requested.
     */
    public Set<ReclamationResourceContainer> getReclaimableCapacityContainers(ReclamationReason reason) {
        return mapReason2RRC.get(reason);
    }

    public Map<ReclamationReason, Set<ReclamationResourceContainer>> getReclaimableCapacityContainers() {
        return mapReason2RRC;
    }

    public ResourceKindKey getAggregateOnResKind() {
        return aggregateOnResKind;
    }

    public void setAggregateOnResKind(ResourceKindKey aggregateOnResKind) {
        this.aggregateOnResKind = aggregateOnResKind;
    }

    public ReclaimableEntityFilter getFilter() {
        return filter;
    }

    public void setFilter(ReclaimableEntityFilter filter) {
        this.filter = filter;
    }

    /**
     * Builds a new set on each call. ORPHANED_DISK and UNDERSIZED have no case here, so they get
     * an empty set rather than null.
     */
    private static Set<ReclamationResourceContainer> getDefaultReclaimableCapacityContainers(ReclamationReason reason) {
        Set<ReclamationResourceContainer> setRRC = new HashSet<ReclamationResourceContainer>();
        switch (reason) {
            case POWERED_OFF:
                setRRC.add(ReclamationResourceContainer.STORAGE_RECLAIMABLE);
                break;

            case IDLE:
                setRRC.add(ReclamationResourceContainer.CPU_RECLAIMABLE);
                setRRC.add(ReclamationResourceContainer.MEMORY_RECLAIMABLE);
                setRRC.add(ReclamationResourceContainer.STORAGE_RECLAIMABLE);
                break;
            case TEMPLATE:
            	setRRC.add(ReclamationResourceContainer.STORAGE_RECLAIMABLE);
                break;
            case SNAPSHOT:
                setRRC.add(ReclamationResourceContainer.STORAGE_RECLAIMABLE);
                break;
            case OVERSIZED:
                setRRC.add(ReclamationResourceContainer.CPU_RECLAIMABLE);
                setRRC.add(ReclamationResourceContainer.MEMORY_RECLAIMABLE);
                break;
        }
        return setRRC;
    }

}
