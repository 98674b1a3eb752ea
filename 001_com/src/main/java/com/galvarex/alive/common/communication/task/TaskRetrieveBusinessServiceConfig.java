/*
 * Task that asks for the configuration of named business services and carries the resulting config
 * back; it passes itself to the handler's retrieve method. A request holds only the names, and the
 * reply built from it holds only the config.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.openapi.BusinessServiceConfig;

import java.util.Set;
import java.util.TreeSet;

public class TaskRetrieveBusinessServiceConfig extends Task {
	private static final long serialVersionUID = -8097288128194174915L;

	private final TreeSet<String> businessServiceNames;
	
	private final BusinessServiceConfig businessServiceConfig;

	public TaskRetrieveBusinessServiceConfig(int collectorId, Set<String> businessServiceNames) {
		super(collectorId);
		// The names go into a case-insensitive TreeSet, so entries that differ only in case
		// collapse into one. For example, Web, web and Db become two names.
		this.businessServiceNames = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		this.businessServiceNames.addAll(businessServiceNames);
		this.businessServiceConfig = null;
	}

	public TaskRetrieveBusinessServiceConfig(TaskRetrieveBusinessServiceConfig request, BusinessServiceConfig businessServiceConfig) {
		super(request);
		this.businessServiceNames = null;
		this.businessServiceConfig = businessServiceConfig;
	}

	@Override
	public String getName() {
		return "retrieve business service config";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleRetrieveBusinessServiceConfig(this);
	}

	public final Set<String> getBusinessServiceNames() {
		// Returns a fresh case-insensitive copy, so callers cannot change the stored set.
		Set<String> result = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
		result.addAll(this.businessServiceNames);
		return result;
	}

	public final BusinessServiceConfig getBusinessServiceConfig() {
		return this.businessServiceConfig;
	}
}
