/*
 * An event that carries a list of key, type and value details on top of the base fields. It is
 * built from an external notification event, copied from another NotificationEvent, or built from
 * a base event plus optional alarm info that supplies the details.
 */
package com.galvarex.alive.common.dataobject.events;

import com.galvarex.alive.common.adapter3.KeyTypeValue;
import com.galvarex.alive.common.adapter3.events.NotificationExternalEvent;
import com.vmware.vcops.platform.common.alarm.NotificationAlarmInfo;

import java.util.List;

public class NotificationEvent extends EventBase
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Every constructor and the setter store the given list reference, so the list is shared with
	 * wherever it came from.
	 */
	private List<KeyTypeValue> details;
	
	public NotificationEvent(int resourceId, NotificationExternalEvent feevent)
	{	
		setResId(resourceId);
		setEventClass(feevent.getEventClass());
		setEventSubclass(feevent.getEventSubclass());
		setCriticality(feevent.getCriticality().getLevel());
		setUpdateDate(feevent.getUpdateDate());
		setCancelDate(feevent.getCancelDate());	
		setStartDate(feevent.getStartDate());
		setWatchWaitCycle(feevent.getWatchWaitCycle());
		setCancelWaitCycle(feevent.getCancelWaitCycle());
		setNotificationMessage(feevent.getNotificationMessage());
		setManagedExternally(feevent.isManagedExternally());
		this.setDetails(feevent.getDetails());
	}

	public NotificationEvent(NotificationEvent event) 
	{
		super(event);
		setDetails(event.getDetails());
	}
	
	public NotificationEvent(EventBase event, NotificationAlarmInfo alarmInfo)
	{
		super(event);
		// Without alarm info, the details stay null.
		if (alarmInfo != null)
		{
			setDetails(alarmInfo.getDetails());
		}
	}

	public List<KeyTypeValue> getDetails() {
		return details;
	}

	public void setDetails(List<KeyTypeValue> details) {
		this.details = details;
	}

	@Override
	public String getMessageInfo() 
	{
		return getNotificationMessage();
	}
}
