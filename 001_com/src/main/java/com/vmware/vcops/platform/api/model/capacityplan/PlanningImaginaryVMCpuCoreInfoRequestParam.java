/*
 * Request naming the set of target cluster UUIDs for a CPU core info lookup.
 */
package com.vmware.vcops.platform.api.model.capacityplan;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

/**
 *
 * Holds request Parameters for CPU Core info
 *
 */
public class PlanningImaginaryVMCpuCoreInfoRequestParam implements Serializable {

	private static final long serialVersionUID = -5068277595963165672L;
    public final Set<UUID> targetClusterUuids;

    /**
     * The given set is stored by reference, not copied, so later changes by the caller show
     * through here.
     */
    public PlanningImaginaryVMCpuCoreInfoRequestParam(Set<UUID> targetClusterUuid) {
        this.targetClusterUuids = targetClusterUuid;
    }
}
