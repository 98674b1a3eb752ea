/*
 * Concrete Event whose stateChanged hook and copyFrom do nothing, so a status change only updates
 * the event and its atom.
 */
package com.vmware.workflow.common;

public class DefaultEvent extends Event {

	public DefaultEvent() {
		super();
	}
	
	public DefaultEvent(Handler parent, EventType eventType) {
		super(parent, eventType);
	}

	@Override
	public void stateChanged() {
	}

	@Override
	public void copyFrom(AbstractBase b) {
	}
}
