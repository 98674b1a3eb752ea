/*
 * A configuration task that asks a handler to stop monitoring. detail picks the stopped resources
 * out of an adapter configuration, and processTask dispatches back to the handler's
 * stop-monitoring method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.communication.config.CollectorConfig;

import java.util.Collection;

public class TaskStop extends TaskConfig {

	private static final long serialVersionUID = -7534021536806284053L;
	
	public TaskStop(int collectorId, CollectorConfig conf) {
		super(collectorId, conf);
	}

	public TaskStop(TaskStop task) {
		super(task);
	}

	public String getName() {
		return "Stop monitoring";
	}

	/**
	 * Returns null rather than an empty collection when no adapter configuration is given.
	 */
	public Collection<ResourceConfig> detail(AdapterConfig config) {
		return config != null ? config.getStoppedResources() : null;
	}

	public void processTask(ITaskHandler handler) {
		handler.handleStopMonitoring(this);
	}
}
