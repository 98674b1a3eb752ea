/*
 * Carries a Properties object to the handler's update-properties method.
 */
package com.galvarex.alive.common.communication.task;

import java.util.Properties;

public class TaskUpdateProperties extends Task {

	private static final long serialVersionUID = 183699896990332335L;
	
	private Properties properties;
	
	public TaskUpdateProperties(int collectorId, Properties properties) {
		super(collectorId);
		this.properties = properties;
	}

	/**
	 * Accepts any task and copies only base state, so getProperties on the copy returns null.
	 */
	public TaskUpdateProperties(Task task) {
		super(task);
	}

	public String getName() {
		return "UpdateProperties";
	}

	public void processTask(ITaskHandler handler) {
		handler.handleUpdateProperties(this);
	}

	public Properties getProperties() {
		return properties;
	}

}
