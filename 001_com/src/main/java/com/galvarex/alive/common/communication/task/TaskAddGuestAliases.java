package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.util.guestalias.GuestAliasesParam;
import com.galvarex.alive.common.util.guestalias.GuestAliasesResponse;

/**
 * Task passing a guest aliases request to the adapter
 * and returning back the response with the operation result.
 *
 */
public class TaskAddGuestAliases extends Task {

	private static final long serialVersionUID = -5279592431305191298L;

	private Integer adapterId = null;

	/**
	 * This field hides Task.collectorId. getCollectorId and setCollectorId read and write only
	 * this field, never the base one.
	 */
	private int collectorId;
	private GuestAliasesParam param;
	private GuestAliasesResponse guestAliasesResponse;

	public TaskAddGuestAliases( int collectorId, int adapterId, GuestAliasesParam param) {
		super(collectorId);
		this.adapterId = adapterId;
		this.collectorId = collectorId;
		this.param = param;
	}

	/**
	 * The base task fields, the collector id and the adapter id are copied for the response. param
	 * is not carried over.
	 */
	public TaskAddGuestAliases( TaskAddGuestAliases task) {
		super(task);
		this.collectorId = task.collectorId;
		this.adapterId = task.adapterId;
	}

	@Override
	public String getName() {
		// The name is the fully qualified class name.
		return this.getClass().getName();
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleAddGuestAliases(this);
	}

	public int getCollectorId() {
		return collectorId;
	}

	public void setCollectorId(int collectorId) {
		this.collectorId = collectorId;
	}

	public GuestAliasesParam getParam() {
		return param;
	}

	public GuestAliasesResponse getResponse() {
		return guestAliasesResponse;
	}

	public void setResponse(GuestAliasesResponse guestAliasesResponse) {
		this.guestAliasesResponse = guestAliasesResponse;
	}

	public int getAdapterId() {
		return adapterId;
	}

}
