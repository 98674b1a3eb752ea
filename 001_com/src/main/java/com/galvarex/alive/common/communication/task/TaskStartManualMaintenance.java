/*
 * Task that starts manual maintenance for one resource until an end time and passes itself to the
 * handler's manual-maintenance method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.ResourceKey;

public class TaskStartManualMaintenance extends Task {
	private static final long serialVersionUID = 5540569864163992639L;
	private ResourceKey resourceKey = null;
	/**
	 * Boxed, so the end time may be null, and the value is stored without any check.
	 */
	private Long endTime = null;

	public TaskStartManualMaintenance(int collectorId, ResourceKey resKey, Long end) {
		super(collectorId);
		this.resourceKey = resKey;
		this.endTime = end;
	}

	@Override
	public String getName() {
		return "Start manual maintenance";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleStartManualMaintenance(this);
	}

	public ResourceKey getResourceKey() {
		return this.resourceKey;
	}

	public Long getEndTime() {
		return this.endTime;
	}
}
