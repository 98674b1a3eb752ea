/*
 * Wraps a task result of the same simple name from another package in a PlatformResult; the
 * payload is set after construction and may be null.
 */
package com.vmware.vcops.platform.api.model.common.result.nmp.task;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class TaskResult extends PlatformResult {

	private static final long serialVersionUID = -7909087437133057676L;
	/**
	 * Fully qualified because this class has the same simple name.
	 */
	private com.vmware.vrops.nmp.task.TaskResult result;

	public TaskResult() {
		super();
	}

	public TaskResult(String errorMessage, PlatformTracer parentTracer) {
		super(errorMessage, parentTracer);
	}

	public com.vmware.vrops.nmp.task.TaskResult getResult() {
		return result;
	}

	public void setResult(com.vmware.vrops.nmp.task.TaskResult result) {
		this.result = result;
	}
}
