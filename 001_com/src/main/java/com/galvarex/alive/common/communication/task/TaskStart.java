/*
 * Configuration task that starts monitoring and passes itself to the handler's start-monitoring
 * method. Its detail view of an adapter configuration is that adapter's monitoring resources.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.config.AdapterConfig;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.galvarex.alive.common.communication.AllAdapterLicenseInfo;
import com.galvarex.alive.common.communication.config.CollectorConfig;

import java.util.Collection;

public class TaskStart extends TaskConfig {

	private static final long serialVersionUID = 155867856059324366L;

	private AllAdapterLicenseInfo licenseInfo;
	public TaskStart(int collectorId, CollectorConfig config) {
		super(collectorId, config);
		// The license info is read from config here, so a null config throws NullPointerException;
		// the copy constructor leaves this field null.
		this.licenseInfo = config.getAllAdapterLicenseInfo();
	}
	
	public TaskStart(TaskStart task) {
		super(task);
	}

	@Override
	public String getName() {
		return "Start monitoring";
	}

	@Override
	public Collection<ResourceConfig> detail(AdapterConfig config) {
		// Null when no adapter configuration is given.
		return config != null ? config.getMonitoringResources() : null;
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleStartMonitoring(this);
	}
	
	public AllAdapterLicenseInfo getAllAdapterLicenseInfo() {
		return this.licenseInfo;
	}
}
