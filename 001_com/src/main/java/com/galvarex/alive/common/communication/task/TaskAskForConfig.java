/*
 * Asks for configuration on behalf of a collector, remote or not. The request carries the remote
 * flag; the response copy carries a map of open API adapter instance ids for the handler to fill.
 */
package com.galvarex.alive.common.communication.task;

import java.util.Map;
import java.util.TreeMap;

public class TaskAskForConfig extends Task {
	private static final long serialVersionUID = 1L;
	private boolean collectorRemote;

	/**
	 * Stays null on the request; only the response copy gets a map.
	 */
	private Map<String, Integer> openApiAdapterInstanceIds = null;

	public TaskAskForConfig(int collectorId, boolean collectorRemote) {
		super(collectorId);
		this.collectorRemote = collectorRemote;
	}

	public TaskAskForConfig(Task task) {
		super(task);
		// Keys compare case-insensitively, so "Foo" and "foo" name the same entry; collectorRemote
		// is not copied and is false here.
		openApiAdapterInstanceIds = new TreeMap<String, Integer>(String.CASE_INSENSITIVE_ORDER);
	}

	@Override
	public String getName() {
		return "Ask for Config";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleAskForConfigs(this);
	}

	public boolean isCollectorRemote() {
		return collectorRemote;
	}

	public Map<String, Integer> getOpenApiAdapterInstanceIds() {
		return openApiAdapterInstanceIds;
	}

}
