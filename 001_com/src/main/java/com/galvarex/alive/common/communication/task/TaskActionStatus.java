/*
 * Asks a collector for the status of an earlier action, identified by correlation id, and carries
 * the ActionResult back. The handler fills the result through setActionResult.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.action.ActionResult;

/**
 * The Purpose of this class is to get the action status. 
 *
 */
public class TaskActionStatus extends Task {
	private static final long serialVersionUID = 458364348647L;
	private String correlationId;
	private ActionResult actionResult;
 

	public TaskActionStatus(Task task) {
		super(task);
	}

	public TaskActionStatus(int collectorId) {
		super(collectorId);
	}

	/**
	 * Unlike the TaskAction error constructor, the correlation id is not copied, so it is null on
	 * this response unless set afterwards.
	 */
	public TaskActionStatus(TaskActionStatus task, String errMsg) {
		super(task);
		setErrorMsg(errMsg);
	}

	@Override
	public String getName() {
		return "TaskActionStatus";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleActionStatus(this);
	}

	public ActionResult getActionResult() {
		return actionResult;
	}

	public void setActionResult(ActionResult actionResult) {
		this.actionResult = actionResult;
	}

	public String getCorrelationId() {
		return correlationId;
	}

	public void setCorrelationId(String correlationId) {
		this.correlationId = correlationId;
	}

	@Override
	public String toString() {
		// getErrorMsg is called only when response is true, because on a request its assert would
		// fail when assertions are enabled.
		return "TaskActionStatus [correlationId=" + correlationId + ", actionResult=" + actionResult + ", response=" + response + ", taskId=" + taskId + ", collectorId=" + collectorId + ", errMsg=" + (response ? getErrorMsg() : null) + ", notifyObject=" + notifyObject + ", controllerName=" + controllerName + ", taskCreationTime=" + taskCreationTime + ", userContext=" + userContext + "]";
	}

	
	
}
