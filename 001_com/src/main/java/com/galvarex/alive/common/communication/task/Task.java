/*
 * Base type for every message exchanged with a collector, pairing a request with its response. The
 * request constructor draws a new id from a class-wide counter, stamps the creation time, captures
 * the current thread's UserContext and creates a random UUID; the copy constructor turns a request
 * into its response, keeping id, UUID, controller, creation time, user context and the
 * response-needed flag and clearing any error. Subclasses supply getName and route themselves to
 * an ITaskHandler in processTask.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.communication.NotifyObject;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;

import java.io.Serializable;
import java.util.UUID;

/**
* Task sent to the collector.
*
*/
public abstract class Task implements Serializable {
	private static final long serialVersionUID = 5260243938335737271L;

	/**
	 * Static, so one counter is shared by all tasks in the JVM and is not part of any serialized
	 * task.
	 */
	private static long nextTaskId = 0L;
	protected final boolean response;
	protected final long taskId;
	protected final int collectorId;
	protected PlatformError platformError;
	/**
	 * Transient, so it is lost when a task is serialized and is also not copied into a response.
	 */
	protected transient NotifyObject notifyObject;
	// the controller taskStart is invoked from
	protected String controllerName = null;
	// set to true if the caller wants to know when the task is completed
	protected boolean responseToCallerNeeded;
	// time when task was created
	protected long taskCreationTime;
	// UserContext of the thread that created this task
	protected UserContext userContext;
	// universally unique id (UUID) uniquely identifies the task across host, data collectors, etc. 
	protected UUID uuid;

	// Ensure thread-safety by synchronizing on the class object.
	public static synchronized long nextTaskId() {
		// On reaching Long.MAX_VALUE the counter resets to 0, so the next id is 1; ids handed out
		// are never 0.
		if (nextTaskId == Long.MAX_VALUE) {
			nextTaskId = 0;
		}
		return ++nextTaskId;
	}

	public abstract String getName();
	public abstract void processTask(ITaskHandler handler);

	public Task(int collectorId) {
		this.response = false;
		this.taskId = nextTaskId();
		this.collectorId = collectorId;
		this.taskCreationTime = System.currentTimeMillis();
		this.userContext = UserContextHolder.get();
		this.platformError = null;
		this.responseToCallerNeeded = false;
		this.uuid = UUID.randomUUID(); 
	}

	/**
	 * Because taskId and uuid are copied, a response can be matched to its request; platformError
	 * starts null even if the request had one.
	 */
	public Task(Task task) {
		this.response = true;
		this.taskId = task.taskId;
		this.collectorId = task.collectorId;
		this.controllerName = task.controllerName;
		this.taskCreationTime = task.taskCreationTime;
		this.userContext = task.userContext;
		this.platformError = null;
		this.responseToCallerNeeded = task.isResponceToCallerNeeded();
		this.uuid = task.getUUID();
	}

	public long getTaskID() {
		return this.taskId;
	}

	public int getCollectorID() {
		return this.collectorId;
	}
	
	public UUID getUUID() {
		return this.uuid;
	}

	public boolean isResponse() {
		return this.response;
	}

	/**
	 * The assert only fires with assertions enabled; without them this returns a value for
	 * requests too.
	 */
	public boolean isFailed() {
		assert this.response;
		return this.platformError != null;
	}

	public String getErrorMsg() {
		assert this.response;
		return this.platformError != null ? this.platformError.getMessage() : null;
	}

	public void setErrorMsg(String errMsg) {
		assert this.response;
		// A null or empty message leaves any existing error untouched, so this can set an error
		// but never clear one.
		if (errMsg != null && !errMsg.isEmpty()) {
			this.platformError = new PlatformError( errMsg );
		}
	}
	
	public void setPlatformError(PlatformError platformError) {
		this.platformError = platformError;
	}

	public PlatformError getPlatformError() {
		return this.platformError;
	}

	public NotifyObject getNotifyObject() {
		return this.notifyObject;
	}

	public void setNotifyObject(NotifyObject notifyObject) {
		// Records this task's runtime class in the given object before storing it, so a null
		// argument throws NullPointerException.
		notifyObject.taskClass = this.getClass();
		this.notifyObject = notifyObject;
	}

	public String getControllerName() {
		return this.controllerName;
	}

	public void setControllerName(String name) {
		this.controllerName = name;
	}

	public boolean isResponceToCallerNeeded() {
		return this.responseToCallerNeeded;
	}

	public void setResponceToCallerNeeded(boolean isNeeded) {
		this.responseToCallerNeeded = isNeeded;
	}

	public long getCreationTime() {
		return this.taskCreationTime;
	}

	public UserContext getUserContext() {
		return this.userContext;
	}

	public void setUserContext(UserContext userContext) {
		this.userContext = userContext;
	}

	/**
	 * Default is null; subclasses may return a description.
	 */
	public String getDetails() {
		return null;
	}

}
