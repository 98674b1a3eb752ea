/*
 * Carries a request to perform an action for a given adapter kind, adapter instance and resource
 * kind, plus the ActionResult and audit details filled in on the way back. Most fields are set
 * through setters after construction rather than in a constructor.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.action.ActionParam;
import com.galvarex.alive.common.adapter3.action.ActionResult;

/**
 * The Purpose of this class is to accept the action param and result details. 
 *
 */
public class TaskAction extends Task {
	private static final long serialVersionUID = 6209342030377854060L;
	private ActionParam actionParam;
	private String adapterKind;
	private String adapterInstanceName;
	private String resourceKind;
	private ActionResult actionResult;
	private TaskActionAuditDetails auditDetails;
	private String correlationId;
 

	/**
	 * Builds a response from any Task; all action fields start null.
	 */
	public TaskAction(Task task) {
		super(task);
	}

	public TaskAction(int collectorId) {
		super(collectorId);
	}

	/**
	 * An error response keeps only the correlation id from the request; actionParam, kinds, result
	 * and audit details are not carried over, and a null or empty errMsg leaves the task without
	 * an error.
	 */
	public TaskAction(TaskAction task, String errMsg) {
		super(task);
		setErrorMsg(errMsg);
		this.correlationId = task.getCorrelationId();
	}

	@Override
	public String getName() {
		return "Perform Action";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleAction(this);
	}

	public ActionParam getActionParam() {
		return actionParam;
	}

	public void setActionParam(ActionParam actionParam) {
		this.actionParam = actionParam;
	}

	public String getAdapterKind() {
		return adapterKind;
	}

	public void setAdapterKind(String adapterKind) {
		this.adapterKind = adapterKind;
	}

	public String getAdapterInstanceName() {
		return adapterInstanceName;
	}

	public void setAdapterInstanceName(String adapterInstanceName) {
		this.adapterInstanceName = adapterInstanceName;
	}

	public String getResourceKind() {
		return resourceKind;
	}

	public void setResourceKind(String resourceKind) {
		this.resourceKind = resourceKind;
	}

	public ActionResult getActionResult() {
		return actionResult;
	}

	public TaskActionAuditDetails getAuditDetails() {
		return auditDetails;
	}

	public void setAuditDetails(TaskActionAuditDetails auditDetails) {
		this.auditDetails = auditDetails;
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
		// Lists only this class's fields; task id, collector id and error state are left out.
		return "TaskAction [actionParam=" + actionParam
				+ ", adapterKind=" + adapterKind + ", adapterInstanceName="
				+ adapterInstanceName + ", resourceKind=" + resourceKind
				+ ", actionResult=" + actionResult + ", auditDetails="
				+ auditDetails + ", correlationId="+correlationId+"]";
	}

	

}
