/*
 * A task whose account details and adapter id start null and are filled in through setters after
 * construction. processTask hands the task to the handler's account-details method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.vmc.VMCAccountDetails;

public class TaskVMCAccountDetails extends Task {

	private static final long serialVersionUID = 1352567052163216876L;
	
	private VMCAccountDetails vmcAccountDetails;
	private Integer adapterId;

	/**
	 * Copies only base task state, so neither the account details nor the adapter id come across.
	 */
	public TaskVMCAccountDetails(TaskVMCAccountDetails task) {
		super(task);
	}

	public TaskVMCAccountDetails(int collectorId) {
		super(collectorId);
	}

	public String getName() {
		return "TaskVMCAccountDetails";
	}

	public void processTask(ITaskHandler handler) {
		handler.handleVMCAccountDetails(this);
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
