/*
 * Task that asks a collector to start monitoring a list of resource ids at a given interval, along
 * with an aiResourceID value, and passes itself to the handler's request-start method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.util.CommonUtils;

import java.util.List;

/**
 * task's request to start monitoring of the resources specified by resourceIDList
 */
public class TaskRequestStart extends Task {
	private static final long serialVersionUID = -3631605637173080440L;

	private Integer aiResourceID;

	private final List<Integer> resourceIDList;

	private int monitoringInterval;

	public TaskRequestStart(int collectorId, Integer aiResourceID, List<Integer> resourceIDs,
	        int monitoringInterval) {
		super(collectorId);
		this.aiResourceID = aiResourceID;
		resourceIDList = resourceIDs;
		this.monitoringInterval = monitoringInterval;

		// Each id goes through CommonUtils.isValidResourceId, and the first invalid one aborts
		// construction with IllegalArgumentException after the fields are already assigned. A null
		// list throws NullPointerException when the loop starts.
		for (Integer resourceId : resourceIDs) {
			if (!CommonUtils.isValidResourceId(resourceId)) {
				throw new IllegalArgumentException(String.format(
				        "'%d' is not a valid resource id.", resourceId));
			}
		}
	}

	public TaskRequestStart(TaskRequestStart task) {
		super(task);
		aiResourceID = task.aiResourceID;
		// The copy shares the same list object as the source task.
		resourceIDList = task.resourceIDList;
		monitoringInterval = task.monitoringInterval;
	}

	@Override
	public String getName() {
		return "Request Start";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleRequestStart(this);
	}

	public final List<Integer> getResourceIdList() {
		return resourceIDList;
	}

	public final int getMonitoringInterval() {
		return monitoringInterval;
	}

	public Integer getAiResourceID() {
		return aiResourceID;
	}
}
