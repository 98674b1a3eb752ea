/*
 * A configuration task that asks a handler to update monitoring state. detail selects the
 * monitoring resources of an adapter configuration, and processTask dispatches to the handler's
 * update-state method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.communication.config.CollectorConfig;

import java.util.Collection;

public class TaskUpdate extends TaskConfig {

	private static final long serialVersionUID = -4919243972130423356L;
	
	public TaskUpdate(int collectorId, CollectorConfig conf) {
		super(collectorId, conf);
	}

	public TaskUpdate(TaskUpdate task) {
		super(task);
	}

	public String getName() {
		return "Update state";
	}

	/**
	 * Returns null, not an empty collection, when no configuration is given.
	 */
	public Collection<ResourceConfig> detail(AdapterConfig config) {
		return config != null ? config.getMonitoringResources() : null;
	}

	public void processTask(ITaskHandler handler) {
		handler.handleUpdateState(this);
	}

}
