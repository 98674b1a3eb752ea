/*
 * Serializable record with final fields pairing one ReclaimAction with a map from VM UUID to a
 * task id string. The map is kept by reference, so the record reflects later changes to it.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import com.vmware.vcops.platform.api.model.onlineCapacity.reclaim.ReclaimableConstants.ReclaimAction;

import java.io.Serializable;
import java.util.Map;
import java.util.UUID;

/**
 * For tracking reclaim VM tasks, by VM id and task id
 *
 */
public class ReclaimVMActionsInfo implements Serializable {
	private static final long serialVersionUID = -3343759377288762576L;
	private final ReclaimAction reclaimAction;
	/**
	 * One task id string per VM UUID; a VM can appear only once.
	 */
	private final Map<UUID,String> vmId2TaskId;
	
	public ReclaimVMActionsInfo(ReclaimAction reclaimAction, Map<UUID, String> vmId2TaskId) {
		this.reclaimAction = reclaimAction;
		this.vmId2TaskId = vmId2TaskId;
	}
	
	public ReclaimAction getReclaimAction() {
		return reclaimAction;
	}
	
	public Map<UUID, String> getVmId2TaskId() {
		return vmId2TaskId;
	}
}
