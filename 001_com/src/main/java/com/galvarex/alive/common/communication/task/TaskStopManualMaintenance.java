/*
 * Carries one resource key to a handler so that manual maintenance on that resource ends.
 * processTask dispatches back to the handler's stop-manual-maintenance method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.ResourceKey;

public class TaskStopManualMaintenance extends Task {

	private static final long serialVersionUID = 638324566047023393L;
	
	/**
	 * Set only by the constructor, and no setter exists.
	 */
	private ResourceKey resourceKey;
	
	public TaskStopManualMaintenance(int collectorId, ResourceKey resKey) {
		super(collectorId);
		this.resourceKey = resKey;
	}

	public String getName() {
		return "Stop manual maintenance";
	}

	public void processTask(ITaskHandler handler) {
		handler.handleStopManualMaintenance(this);
	}

	public ResourceKey getResourceKey() {
		return resourceKey;
	}

}
