/*
 * Serializable request naming an ancestor UUID and, for each reclamation reason, the resource
 * containers to examine; getReclaimableVMs takes it.
 */
package com.vmware.vcops.businessmgmt;

import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ReclaimableVMParam implements Serializable {

	private static final long serialVersionUID = 6534611348035506703L;
	private final UUID ancestor;
	private final Map<ReclaimableConstants.ReclamationReason, Set<ReclaimableConstants.ReclamationResourceContainer>> rrc2Reasons;

	public ReclaimableVMParam(UUID ancestor,
			Map<ReclaimableConstants.ReclamationReason, Set<ReclaimableConstants.ReclamationResourceContainer>> rrc2Reasons) {
		this.ancestor = ancestor;
		this.rrc2Reasons = rrc2Reasons;

		// Both checks run after the fields are assigned, but a throw still yields no instance. So
		// any ReclaimableVMParam has a non-null ancestor and a non-empty map.
		if (ancestor == null) {
			throw new IllegalArgumentException("Ancestor must be specified");
		}
		if (rrc2Reasons == null || rrc2Reasons.isEmpty()) {
			throw new IllegalArgumentException("Reclamation reasons must be specified");
		}
	}

	public UUID getAncestor() {
		return ancestor;
	}

	/**
	 * Returns the map that was passed in, not a copy.
	 */
	public Map<ReclaimableConstants.ReclamationReason, Set<ReclaimableConstants.ReclamationResourceContainer>> getReclamationResourceContainersByReasons() {
		return rrc2Reasons;
	}
}
