/*
 * Task that asks a collector to stop monitoring a list of resource ids and passes itself to the
 * handler's request-stop method.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.util.CommonUtils;

import java.util.List;

/**
 * task's request to stop monitoring of the resources specified by resourceIDList
 */
public class TaskRequestStop extends Task {
	private static final long serialVersionUID = -3631605637173080440L;

	private final List<Integer> resourceIDList;

	private Integer aiResourceID;

	public TaskRequestStop(Integer collectorId, Integer aiResourceID, List<Integer> resourceIDs) {
		super(collectorId);
		resourceIDList = resourceIDs;
		this.aiResourceID = aiResourceID;

		// Each id is checked with CommonUtils.isValidResourceId, and the first failing id raises
		// IllegalArgumentException. A null list raises NullPointerException when the loop starts.
		for (Integer resourceId : resourceIDs) {
			if (!CommonUtils.isValidResourceId(resourceId)) {
				throw new IllegalArgumentException(String.format(
				        "'%d' is not a valid resource id.", resourceId));
			}
		}
	}
	
	public TaskRequestStop(TaskRequestStop task) {
		super(task);
		// The copy shares both the list and the aiResourceID value with the source task.
		resourceIDList = task.resourceIDList;
		aiResourceID = task.aiResourceID;
	}

	@Override
	public String getName() {
		return "Request stop";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleRequestStop(this);
	}

	public final List<Integer> getResourceIdList() {
		return resourceIDList;
	}

	public Integer getAiResourceID() {
		return aiResourceID;
	}

}
