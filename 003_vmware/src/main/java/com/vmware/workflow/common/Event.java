/*
 * Defines the status holder that workflow handlers use to signal lifecycle points such as
 * progress, local or cluster-wide completion, failure and timeout. Each event belongs to a Handler
 * parent and takes the parent's document. setStatus changes its status, calls the subclass's
 * stateChanged hook and then closes the matching EventManager atom through handlingEventId. Static
 * helpers resolve a workflow event down to its innermost final child and collect events by master
 * node.
 */
package com.vmware.workflow.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public abstract class Event extends AbstractBase {
	
	public enum EventType {
		NOT_ALL_NODES_ARE_ACCESSIBLE, 
		NOT_ALL_OBJECTS_ARE_AVAILABLE, 
		EXECUTION_IN_PROGRESS, 
		EXECUTION_FINISHED_LOCAL, 
		EXECUTION_FINISHED_ON_ALL_NODES, 
		EXECUTION_FAILED, 
		TIMEOUT,
		CUSTOM, 
		EMPTY
	}
	
	/**
	 * SET is the status the dependencies in CommonWorkflow wait for; NOT_SET is the initial
	 * status.
	 */
	public enum EventStatus {
		IGNORE,
		SET,
		NOT_SET,
		COMPLETED
	}
	
	protected long timeout;
	protected EventType eventType;
	protected String name;
	protected EventStatus status = EventStatus.NOT_SET;
	protected EventStatus defaultStatus = null;
	protected Boolean isManualHandling = false;

	/**
	 * parent and masterNode are transient and ignored by Jackson, so an event rebuilt from JSON
	 * has neither until setParent or setMasterNode is called.
	 */
	@JsonIgnore
	protected transient Handler parent = null;
	@JsonIgnore
	protected transient AbstractNode masterNode;
	/**
	 * Key into EventManager.ATOMS; null until requestEventHid or EventManager.CREATE assigns one.
	 */
	protected Long handlingEventId;
	
	public Event(Handler parent) {
		this(parent, EventType.EMPTY);
	}

	public Event(Handler parent, EventType eventType) {
		// The event name defaults to the type's name, e.g. TIMEOUT.
		this(parent, parent.getNodeUuid(), eventType, eventType.toString());
	}
	
	public Event(Handler parent, String nodeuuid, EventType eventType, String eventName) {
		// The base uuid is the name followed by the parent's cluster spec uuid, so for name
		// "TIMEOUT" and cluster spec uuid "c1" it is "TIMEOUTc1".
		super(eventName + parent.getClusterSpecUuid(), nodeuuid);
		this.eventType = eventType;
		this.parent = parent;
		this.name = eventName;
		if(null != parent) {
			this.setDocument(parent.getDocument());
		}
	}
	
	public Event() {
	}

	public EventType getEventType() {
		return eventType;
	}

	public void setEventType(EventType eventType) {
		this.eventType = eventType;
	}

	public long getTimeout() {
		return timeout;
	}

	public String getName() {
		return name;
	}
	
	@JsonIgnore
	public Handler getParent() {
		return this.parent;
	}
	
	@JsonIgnore
	public void setParent(Handler p) {
		this.parent = p;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public EventStatus getStatus() {
		return status;
	}

	public EventStatus getDefaultStatus() {
		return defaultStatus;
	}

	public void setDefaultStatus(EventStatus defaultStatus) {
		this.defaultStatus = defaultStatus;
	}

	public Boolean getManualHandling() {
		return isManualHandling;
	}

	public void setManualHandling(Boolean manualHandling) {
		isManualHandling = manualHandling;
	}

	@JsonIgnore
	public AbstractNode getMasterNode() {
		return masterNode;
	}

	@JsonIgnore
	public void setMasterNode(AbstractNode masterNode) {
		this.masterNode = masterNode;
	}

	/**
	 * Changes only the field: there is no stateChanged call and no atom update, unlike setStatus.
	 */
	public void setLocalStatus(EventStatus status) {
		if(this.status == status) {
			return;
		}
		this.status = status;
	}
	
	/**
	 * Runs even when the status is unchanged, so stateChanged and the atom close still happen;
	 * UPDATE ignores a null handlingEventId.
	 */
	public synchronized void setStatus(EventStatus status) {
		setLocalStatus(status);
		this.stateChanged();
		EventManager.UPDATE(this.getHandlingEventId(), status);
	}
	
	/*
	 * For an event of a workflow returns the event of the same type
	 * from the innermost final child of that workflow.
	 */
	public static Event getDependencyEvent(Event e) {
		Handler parent = e.getParent();
		if(parent instanceof Workflow) {
			AbstractCommon lastChild = ((Workflow)parent).getFinalChild();
			
			// A parent that is not a Workflow skips this and returns e itself.
			while (lastChild instanceof Workflow) {
				lastChild = ((Workflow) lastChild).getFinalChild();
			}
			return lastChild.getEventByType(e.getEventType());
		}
		return e;
	}
	
	public abstract void stateChanged();
	
	public Long getHandlingEventId() {
		return handlingEventId;
	}

	public void setHandlingEventId(Long handlingEventId) {
		this.handlingEventId = handlingEventId;
	}

	/**
	 * Reuses the open atom for this event's node spec uuid or opens a new one, and stores the id;
	 * the result is null when that uuid is null or names no Event.
	 */
	public Long requestEventHid() {
		handlingEventId = EventManager.GET_OR_CREATE(this.getNodeSpecUuid());
		return handlingEventId;
	}

	@Override
	public String toJsonString() {
		// A missing parent or master node is written as "---".
		String prnt = null == parent ? "---" : parent.getClusterSpecUuid();
		String mnode = null == masterNode ? "---" : masterNode.getNodeSpecUuid();
		return "{" +
				"\"timeout\":\"" + timeout + '\"' +
				", \"eventType\":\"" + eventType + '\"' +
				", \"name\":\"" + name + '\"' +
				", \"status\":\"" + status + '\"' +
				", \"defaultStatus\":\"" + defaultStatus + '\"' +
				", \"isManualHandling\":\"" + isManualHandling + '\"' +
				", \"parent\":\"" + prnt + '\"' +
				", \"masterNode\":\"" + mnode + '\"' +
				", \"handlingEventId\":\"" + handlingEventId + '\"' +
				'}';
	}

	@Override
	public String toString() {
		if(null != eventType) {
			return eventType.toString();
		}
		return super.toString();
	}

	public static List<Event> GET_EVENTS_BY_NODE(AbstractNode n) {
		List<Event> ret = new ArrayList<Event>();
		Set<AbstractBase> evts = AbstractBase.getObjectsByType(Event.class);
		for(AbstractBase e : evts) {
			assert(e instanceof Event);
			Event ev = (Event)e;
			// Compares the master node's node uuid; the candidates are all Event objects known to
			// AbstractBase.
			if(ev.getMasterNode().getNodeUuid().equals(n.getNodeUuid())) {
				ret.add(ev);
			}
		}
		return ret;
	}
}
