/*
 * A configuration task for organization information whose account details and adapter id start
 * null and are set only through setters. processTask hands it to the handler's org-info method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.communication.config.CollectorConfig;
import com.galvarex.alive.common.vmc.VMCAccountDetails;

public class TaskVMCOrgInfo extends TaskConfig {

	private VMCAccountDetails vmcAccountDetails;
	private Integer adapterId;

	/**
	 * Copies only base configuration state, so the details and adapter id stay null on the copy.
	 */
	public TaskVMCOrgInfo(TaskVMCOrgInfo task) {
		super(task);
	}

	public TaskVMCOrgInfo(int collectorId, CollectorConfig conf) {
		super(collectorId, conf);
	}

	public String getName() {
		return "TaskVMCOrgInfo";
	}

	public void processTask(ITaskHandler handler) {
		handler.handleVMCOrgInfo(this);
	}

	public VMCAccountDetails getVmcAccountDetails() {
		return vmcAccountDetails;
	}

	public void setVmcAccountDetails(VMCAccountDetails vmcAccountDetails) {
		this.vmcAccountDetails = vmcAccountDetails;
	}

	public Integer getAdapterId() {
		return adapterId;
	}

	public void setAdapterId(Integer adapterId) {
		this.adapterId = adapterId;
	}
}
