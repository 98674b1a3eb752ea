/*
 * Configuration task that removes resources from the collector's cache and passes itself to the
 * handler's remove-resource method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.communication.config.CollectorConfig;

import java.util.Collection;

public class TaskRemove extends TaskConfig {

	private static final long serialVersionUID = 5640103226888373635L;

	public TaskRemove(int collectorId, CollectorConfig config) {
		super(collectorId, config);
	}
	
	/**
	 * The copy constructor relies on the base class alone, since this type adds no fields.
	 */
	public TaskRemove(TaskRemove task) {
		super(task);
	}

	@Override
	public String getName() {
		return "Remove Resource from cache";
	}

	@Override
	public Collection<ResourceConfig> detail(AdapterConfig config) {
		// Returns the adapter's removed resources, or null when no adapter configuration is given.
		return config != null ? config.getRemovedResources() : null;
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleRemoveResource(this);
	}

}
