/*
 * Task that registers or unregisters a client id specification for one adapter, and passes itself
 * to the handler's client-id-spec method. Both constructors leave the parameter, the adapter id
 * and the register flag at their defaults, so callers fill them through the setters before the
 * task is processed.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.VRACommunication.cloud.accounts.ClientIdSpecParam;

public class TaskManageClientIdSpec extends Task {

	private static final long	serialVersionUID	= -4621584112601302964L;
	private ClientIdSpecParam clientIdSpecParam;
	private Integer adapterId;
	/**
	 * False until setIsRegister is called; isRegister reads it.
	 */
	private boolean isRegister;

	public TaskManageClientIdSpec(TaskManageClientIdSpec task) {
		super(task);
	}
	
	public TaskManageClientIdSpec(int collectorId) {
		super(collectorId);
	}

	@Override
	public String getName() {
		return "TaskManageClientIdSpec";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleTaskManageClientIdSpec(this);
	}

	public ClientIdSpecParam getClientIdSpecParam() {
		return this.clientIdSpecParam;
	}

	public void setClientIdSpecParam(ClientIdSpecParam clientIdSpecParam) {
		this.clientIdSpecParam = clientIdSpecParam;
	}

	public Integer getAdapterId() {
		return this.adapterId;
	}

	public void setAdapterId(Integer adapterId) {
		this.adapterId = adapterId;
	}

	public boolean isRegister() {
		return this.isRegister;
	}

	public void setIsRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

}
