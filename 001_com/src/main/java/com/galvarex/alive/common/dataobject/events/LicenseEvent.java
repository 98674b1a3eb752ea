package com.galvarex.alive.common.dataobject.events;

import com.galvarex.alive.common.util.StringUtils;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Equality and hash depend only on the message text, not on the resource, class or dates.
 */
public class LicenseEvent extends EventBase
{
	private static final long serialVersionUID = 1L;
	protected static Logger logger = LogManager.getLogger(LicenseEvent.class);

	public LicenseEvent()
	{
	}

	public LicenseEvent(EventBase event)
	{
		super(event);
	}

	/**
	 * Updates this event with the information provided by <code>newEventObject</code>
	 * if it is a <code>LicenseEvent</code>; otherwise logs an error.
	 * @param newEventObject - new event object to be compared to and be updated with 
	 */
	@Override	
	public void updateEvent(EventBase newEventObject)
	{
		// A null argument fails instanceof, so it takes the error branch and nothing is updated.
		if (newEventObject instanceof LicenseEvent)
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
		if (!(obj instanceof LicenseEvent))
		{
			return false;
		}
		else
		{
			LicenseEvent compare = (LicenseEvent)obj;
			// A non-null message is a precondition that is checked only when assertions are
			// enabled. Messages that differ only in case count as equal.
			assert this.getMessageInfo() != null;
			assert compare.getMessageInfo() != null;
			return (this.getMessageInfo().equalsIgnoreCase(compare.getMessageInfo()));
		}
	}

	@Override
	public int hashCode()
	{
		assert this.getMessageInfo() != null;
		HashCodeBuilder hcb = new HashCodeBuilder(55, 297);
		hcb.append(StringUtils.hashStringIgnoreCase(this.getMessageInfo()));
		return hcb.toHashCode();
	}
}
