/*
 * Represents a task whose run does nothing but report success, under a uuid that carries
 * CACHE_PREFIX. Each event getter returns the task's own event of that type when one exists, or
 * else a new RemoteEvent for this node.
 */
package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

public class CachedTask extends Task {
	
	@JsonIgnore
	static public final transient String CACHE_PREFIX = "@@";
	
	/*
	 * The uuid is stored with CACHE_PREFIX prepended
	 */
	public <T extends AbstractCommon & IParent> CachedTask(T parent, String uuid, String version) throws Exception {
		// With uuid "abc" the task's uuid becomes "@@abc".
		super(parent, CACHE_PREFIX + uuid, version);
	}

	@Override
	public Boolean run() {
		return true;
	}
	
	/**
	 * Looks up this task's event of the given type; on a miss it builds a RemoteEvent on the
	 * current node uuid instead.
	 */
	protected Event getEvent(Event.EventType et) {
		Event e = getEventByType(et);
		return null == e ? new RemoteEvent(this, getNodeUuid(), et) : e;
	}

	@Override
	@JsonIgnore
	protected Event getExecutionFinishedEvent() {
		return getEvent(Event.EventType.EXECUTION_FINISHED_LOCAL);
	}
	
	@Override
	@JsonIgnore
	protected Event getExecutionFinishedOnAllNodesEvent() {
		return getEvent(Event.EventType.EXECUTION_FINISHED_ON_ALL_NODES);
	}

	@Override
	protected Event getExecutionInProgressEvent() {
		return getEvent(Event.EventType.EXECUTION_IN_PROGRESS);
	}

	@Override
	@JsonIgnore
	protected Event getExecutionFailed() {
		return getEvent(Event.EventType.EXECUTION_FAILED);
	}
	
	@Override
	@JsonIgnore
	protected Event getTimeoutEvent() {
		return getEvent(Event.EventType.TIMEOUT);
	}
	
	@Override
	@JsonIgnore
	protected Event getNotAllNodesAreAccessible() {
		return getEvent(Event.EventType.NOT_ALL_NODES_ARE_ACCESSIBLE);
	}
	
	@Override
	public void copyFrom(AbstractBase b) {}

	@Override
	@JsonIgnore
	protected Event getNotAllObjectsAreAvailable() {
		// Unlike the other getters, this skips the lookup and always builds a new RemoteEvent.
		return new RemoteEvent(this, getNodeUuid(),
				Event.EventType.NOT_ALL_OBJECTS_ARE_AVAILABLE);
	}
}
