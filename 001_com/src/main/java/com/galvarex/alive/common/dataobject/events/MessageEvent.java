/*
 * A text event identified by its resource id plus its message compared without regard to case.
 * updateEvent passes a MessageEvent to the base merge and logs an error for any other type. equals
 * and hashCode both use the resource id and a case-insensitive form of the message, so they agree
 * with each other.
 */
package com.galvarex.alive.common.dataobject.events;

import com.galvarex.alive.common.util.StringUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class MessageEvent extends EventBase
{
	private static final long serialVersionUID = 1L;

	public MessageEvent(EventBase event)
	{
		super(event);
	}
	
	public MessageEvent(int resId, int eventClass, int eventSubclass, long date)
	{
		super(resId, eventClass, eventSubclass, date);
	}

	public MessageEvent()
	{
		super();
	}

	protected static Logger logger = LogManager.getLogger(MessageEvent.class);	
	
	/**
	 * Updates this event with the information provided by <code>newEventObject</code>
	 * if it is a <code>MessageEvent</code>; otherwise logs an error.
	 * @param newEventObject - new event object to be compared to and be updated with 
	 */
	@Override
	public void updateEvent(EventBase newEventObject)
	{
		if (newEventObject instanceof MessageEvent)
		{
			super.updateEvent(newEventObject);
		}
		else
		{
			logger.error("Cannot update. Wrong event type");			
		}
	}

	@Override
	public String getMessageInfo()
	{
		return getNotificationMessage();
	}
	
	@Override
	public boolean equals(Object obj)
	{
		if (!(obj instanceof MessageEvent))
		{
			return false;
		}
		else
		{
			MessageEvent compare = (MessageEvent)obj;
			// These assertions state the precondition of a nonzero resource id and a non-null
			// message on both sides, and they run only when assertions are enabled. Example:
			// resource 7 with "Disk Full" equals resource 7 with "disk full", but not resource 8
			// with "Disk Full".
			assert this.getResId() != 0;
			assert this.getMessageInfo() != null;
			assert compare.getResId() != 0;
			assert compare.getMessageInfo() != null;
			return (this.getResId() == compare.getResId() && this.getMessageInfo().equalsIgnoreCase(compare.getMessageInfo()));
		}
	}

	@Override
	public int hashCode()
	{
		assert this.getResId() != 0;
		assert this.getMessageInfo() != null;
		HashCodeBuilder hcb = new HashCodeBuilder(55, 297);
		hcb.append(this.getResId());
		hcb.append(StringUtils.hashStringIgnoreCase(this.getMessageInfo()));
		return hcb.toHashCode();
	}
}
