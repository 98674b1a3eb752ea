/*
 * Carries a set of properties and a home LDUID to the handler's agent-settings update. Both are
 * fixed at construction.
 */
package com.galvarex.alive.common.communication.task;

import com.vmware.vcops.platform.common.LDUID;

import java.util.Properties;

public class TaskUpdateLIAgentSettings extends Task {

	private static final long serialVersionUID = -7763831480887589246L;
	
	private final LDUID lduid;
	private final Properties properties;

	public TaskUpdateLIAgentSettings(int collectorId, LDUID lduid, Properties properties) {
		super(collectorId);
		this.lduid = lduid;
		this.properties = properties;
	}

	/**
	 * Copies both fields by reference, so the copy shares the same Properties object with the
	 * source and a change made through either task shows in both.
	 */
	public TaskUpdateLIAgentSettings(TaskUpdateLIAgentSettings task) {
		super(task);
		this.lduid = task.lduid;
		this.properties = task.properties;
	}

	public String getName() {
		return "LIAgent Settings";
	}

	public void processTask(ITaskHandler handler) {
		handler.handleLIAgentSettingsUpdate(this);
	}

	public Properties getProperties() {
		return this.properties;
	}

	public LDUID getHomeLDU() {
		return this.lduid;
	}
}
