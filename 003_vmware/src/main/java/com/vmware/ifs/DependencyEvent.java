package com.vmware.ifs;

/**
 * The event a task depends on, as the workflow engine reports it in a task's "deps": the event,
 * its type and the status waited for, the iteration it counts, and the task it belongs to.
 */
public class DependencyEvent {
	String eventUuid;
	String etype;
	String estatus;
	String iteratorCount;
	String task;

	public String getEventUuid() {
		return eventUuid;
	}

	public String getEtype() {
		return etype;
	}

	public String getEstatus() {
		return estatus;
	}

	public String getIteratorCount() {
		return iteratorCount;
	}

	public String getTask() {
		return task;
	}
}
