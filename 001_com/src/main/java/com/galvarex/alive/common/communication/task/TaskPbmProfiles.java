/*
 * Task that sends profile parameters for one adapter to a collector and holds the profile result
 * set afterwards; it passes itself to the handler's profile method. Its name is the runtime class
 * name, so a subclass reports its own name.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.compatibility.PbmProfileParam;
import com.galvarex.alive.common.adapter3.compatibility.PbmProfileResult;

public class TaskPbmProfiles extends Task{
	private static final long serialVersionUID = 1L;
	private PbmProfileParam param;
	/**
	 * Null until setResult is called; the request constructor sets only the adapter id and the
	 * param.
	 */
	private PbmProfileResult result;
	private int adapterId;

	public TaskPbmProfiles(int collectorId, int adapterId, PbmProfileParam param) {
		super(collectorId);
		this.adapterId = adapterId;
		this.param = param;
	}

	public TaskPbmProfiles(TaskPbmProfiles task) {
		super(task);
	}

	@Override
	public String getName() {
			return this.getClass().getName();
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handlePbmProfiles(this);
	}

	/**
	 * @return the param
	 */
	public PbmProfileParam getParam() {
		return param;
	}

	/**
	 * @return the result
	 */
	public PbmProfileResult getResult() {
		return result;
	}

	/**
	 * @param result the result to set
	 */
	public void setResult(PbmProfileResult result) {
		this.result = result;
	}

	/**
	 * @return the adapterId
	 */
	public int getAdapterId() {
		return adapterId;
	}
}
