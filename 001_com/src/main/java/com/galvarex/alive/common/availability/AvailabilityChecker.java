package com.galvarex.alive.common.availability;

import com.galvarex.alive.common.dataobject.events.EventBase;
import com.galvarex.alive.common.dataobject.events.MessageEvent;
import com.galvarex.alive.common.email.Email;
import com.galvarex.alive.common.email.EmailSender;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

/**
 * Generic utility class for sending availability alerts depending on input
 */
public abstract class AvailabilityChecker {
	/**
	 * Messages below count an available report as inbound and an unavailable one as a violation.
	 */
	private static final Logger logger = LogManager.getLogger(AvailabilityChecker.class);

	protected int waitCycle = 1;
	protected int cancelCycle = 1;

	private int violationCounter;
	private int inboundCounter;
	private Boolean lastState = null;
	private boolean manageLastState = true;

	/**
	 * Create a checker using the given settings.
	 * 
	 * @param waitCycle number of consecutive unavailable reports before the unavailability is reported
	 * @param cancelCycle number of consecutive available reports before the availability is reported
	 */
	public AvailabilityChecker(int waitCycle, int cancelCycle) {
		this.waitCycle = waitCycle;
		this.cancelCycle = cancelCycle;
	}

	/**
	 * Create a checker using the given settings.
	 * 
	 * @param waitCycle number of consecutive unavailable reports before the unavailability is reported
	 * @param cancelCycle number of consecutive available reports before the availability is reported
	 * @param manageLastState whether the last reported state is remembered to suppress repeated reports
	 */
	public AvailabilityChecker(int waitCycle, int cancelCycle, boolean manageLastState) {
		this.waitCycle = waitCycle;
		this.cancelCycle = cancelCycle;
		this.manageLastState = manageLastState;
	}

	/**
	 * Sets the availability, reaching the report threshold right away
	 * @param availability
	 */
	public void actImmediately(boolean availability) {
		if(availability) {
			// Preloads the streak to its threshold so the call below passes it at once: with
			// cancelCycle 3 the counter becomes 3, is incremented to 4, and 4 >= 3 reports.
			inboundCounter = cancelCycle;
		} else {
			violationCounter = waitCycle;
		}

		setAvailability(availability);
	}

	/**
	 * Updates the notifier with boolean availability indicator
	 * @param availability
	 * @return whether an event was sent
	 */
	public boolean setAvailability(boolean availability) {
		boolean isEventSent = false;

		// Any report breaks the opposite streak, even one matching the last reported state, so
		// unavailability must be consecutive: with waitCycle 3, false, false, true, false leaves
		// the count at 1.
		if(availability) {
			violationCounter = 0;
		} else {
			inboundCounter = 0;
		}

		// Only a change from the last reported state is sent; when manageLastState is false,
		// lastState stays null, so every report past the threshold sends again.
		if(lastState == null || (lastState.booleanValue() != availability)) {
			if(availability) {
				inboundCounter++;

				logger.debug("setAvailability TRUE: inbountCounter=" + inboundCounter + " cancelCycle=" + cancelCycle);
				if(inboundCounter >= cancelCycle) {
					isEventSent = sendAvailabilityEvent(availability);
					sendAvailabilityEmail(availability);
					// lastState moves only when the event was sent, so a failed send is retried on
					// the next matching report.
					if(manageLastState && isEventSent) {
						lastState = availability;
					}
				}
			} else {
				violationCounter++;

				logger.debug("setAvailability FALSE: violationCounter=" + violationCounter + " waitCycle=" + waitCycle);
				if(violationCounter >= waitCycle) {
					isEventSent = sendAvailabilityEvent(availability);
					sendAvailabilityEmail(availability);
					if(manageLastState && isEventSent) {
						lastState = availability;
					}
				}
			}
		}
		return isEventSent;
	}

	/**
	 * The email goes out whether or not the event was sent; a null email means none is sent.
	 */
	private void sendAvailabilityEmail(boolean available) {
		Email email = getEmail(available);
		if(email != null) {
			EmailSender.send(email);
		}
	}
	
	abstract protected boolean sendAvailabilityEvent(boolean available);

	/**
	 * The event starts now, and an available one is given a cancel date at the same moment.
	 */
	protected EventBase getDefaultEvent(int resourceId, String message, boolean available) {
		MessageEvent me = new MessageEvent();
		me.setNotificationMessage(message);
		me.setEventClass(5);
		me.setEventSubclass(3);
		me.setResId(resourceId);
		me.setStartDate(System.currentTimeMillis());
		me.setType(1);

		me.setUpdateDate(me.getStartDate());
		me.setState(1);
		me.setCriticality(2);
		me.setWatchWaitCycle(1);

		me.setManagedExternally(true);
		if(available) {
			me.setCancelDate(System.currentTimeMillis());
		}

		return me;
	}

	abstract public EventBase getEvent(boolean available);

	abstract public Email getEmail(boolean available);
}
