/*
 * Task that carries a collector configuration for stopping resources for maintenance, and passes
 * itself to the handler's maintenance-stop method when processed. Its detail view of an adapter
 * configuration is that adapter's stopped resources. It also holds a resource state that callers
 * set and read apart from construction.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.communication.config.CollectorConfig;
import com.galvarex.alive.common.util.CommonConstants;

import java.util.Collection;

public class TaskMaintenanceStop extends TaskConfig {

	private static final long serialVersionUID = -7534021536806284053L;
	
	/**
	 * Starts null, and neither constructor fills it; only setMaintenanceState changes it.
	 */
	private CommonConstants.ResourceStateEnum maintenanceState = null;
	
	public TaskMaintenanceStop(int collectorId, CollectorConfig config) {
		super(collectorId, config);
	}
	
	public TaskMaintenanceStop(TaskMaintenanceStop task) {
		super(task);
	}

	@Override
	public String getName() {
		return "Stop task for maintenance";
	}

	@Override
	public Collection<ResourceConfig> detail(AdapterConfig config) {
		return config != null ? config.getStoppedResources() : null;
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleMaintenanceStop(this);
	}
	
	public void setMaintenanceState(CommonConstants.ResourceStateEnum state) {
		this.maintenanceState = state; 
	}

	public CommonConstants.ResourceStateEnum getMaintenanceState() {
		return this.maintenanceState;
	}
}
