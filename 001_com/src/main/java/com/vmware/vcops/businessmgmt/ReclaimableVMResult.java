/*
 * Platform result holding reclaimable VMs grouped by reclamation reason, each VM with a value per
 * resource container. Partial results are combined by merge, which concatenates the per-reason
 * lists. The error constructors leave the map null, which the per-reason lookup handles.
 */
package com.vmware.vcops.businessmgmt;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class ReclaimableVMResult extends PlatformResult {

	private static final long serialVersionUID = -6183374466696439043L;
	private Map<ReclaimableConstants.ReclamationReason, List<ReclaimableVMInfo>> result;

	public ReclaimableVMResult(Map<ReclaimableConstants.ReclamationReason, List<ReclaimableVMInfo>> result) {
		this.result = result;
	}

	public ReclaimableVMResult(String errorMsg, PlatformTracer tracer) {
		super(errorMsg, tracer);
	}

	public ReclaimableVMResult(LocalizedMsg errorMsg, PlatformTracer tracer) {
		super(errorMsg, tracer);
	}

	public Map<ReclaimableConstants.ReclamationReason, List<ReclaimableVMInfo>> getResult() {
		return result;
	}

	/**
	 * Returns null when the map is absent or when the reason has no entry.
	 */
	public List<ReclaimableVMInfo> getResult(ReclaimableConstants.ReclamationReason reason) {
		return result != null ? result.get(reason) : null;
	}

	/**
	 * Results of any other type are ignored, including the superclass merge.
	 */
	@Override
	public void merge(PlatformResult result) {
		if (result instanceof ReclaimableVMResult) {
			ReclaimableVMResult mergeObj = (ReclaimableVMResult)result;

			// Adopts the other result's map object itself rather than a copy, so later merges into
			// this result also change that map.
			if (this.result == null) {
				this.result = mergeObj.result;
			} else {
				if (mergeObj.result != null) {
					for(Map.Entry<ReclaimableConstants.ReclamationReason, List<ReclaimableVMInfo>> entry : mergeObj.result.entrySet()) {
						// For a reason present on both sides, the incoming VMs are appended in
						// place to the existing list; e.g. lists of 2 and 3 VMs give 5. That list
						// must be mutable, and duplicates are kept.
						List<ReclaimableVMInfo> oldUuids = this.result.get(entry.getKey());
						if (oldUuids == null) {
							this.result.put(entry.getKey(), entry.getValue());
						} else {
							oldUuids.addAll(entry.getValue());
						}
					}
				}
			}

			super.merge(result);
		}

	}

	/**
	 * Serializable pairing of a VM UUID with its values per resource container.
	 */
	public static class ReclaimableVMInfo implements Serializable{

		private static final long serialVersionUID = -5688942120621897807L;
		private final UUID uuid;
		private final Map<ReclaimableConstants.ReclamationResourceContainer, Double> values;

		public ReclaimableVMInfo(UUID uuid, Map<ReclaimableConstants.ReclamationResourceContainer, Double> values) {
			this.uuid = uuid;
			this.values = values;
		}

		public UUID getUuid() {
			return uuid;
		}

		public Map<ReclaimableConstants.ReclamationResourceContainer, Double> getValues() {
			return values;
		}
	}

}
