/*
 * Carries the events reported for one resource, together with its resource status and a flag for
 * whether a down alert should be raised. The events list starts empty, and addEvent appends to
 * whichever list is current.
 */
package com.galvarex.alive.common.dataobject.events;

import com.galvarex.alive.common.adapter3.ResourceStatus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class EventData implements Serializable {
	private static final long serialVersionUID = 6296295785204203053L;
	private Integer resourceId = null;
	/**
	 * Defaults to true, so a down alert is generated unless a caller clears the flag.
	 */
	private boolean generateDownAlert = true;
	private List<EventBase> events = new ArrayList<EventBase>();
	private ResourceStatus status;
	
	public EventData() {
	}

	public List<EventBase> getEvents() {
		return events;
	}

	/**
	 * Replaces the list reference without copying it, so later addEvent calls append to the
	 * caller's list. A null list makes addEvent throw.
	 */
	public void setEvents(List<EventBase> events) {
		this.events = events;
	}

	public void addEvent(EventBase event) {
		 this.events.add(event);	
		}

	public Integer getResourceId() {
		return resourceId;
	}

	public void setResourceId(Integer resourceId) {
		this.resourceId = resourceId;
	}

	public boolean isGenerateDownAlert() {
		return generateDownAlert;
	}

	public void setGenerateDownAlert(boolean generateDownAlert) {
		this.generateDownAlert = generateDownAlert;
	}

	public ResourceStatus getStatus() {
		return status;
	}

	public void setStatus(ResourceStatus status) {
		this.status = status;
	}
	

}
