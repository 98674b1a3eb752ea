/*
 * Holds the details of a notification alarm as a list of KeyTypeValue entries.
 */
package com.vmware.vcops.platform.common.alarm;

import com.galvarex.alive.common.adapter3.KeyTypeValue;

import java.util.Arrays;
import java.util.List;

/**
 * Class for Notification alarms to a resource
 * 
 */
public class NotificationAlarmInfo extends AlarmInfo
{

	private List<KeyTypeValue> details;
	
	public NotificationAlarmInfo()
	{
		
	}
	
	/**
	 * Stores the caller's list itself, so later changes to that list show through getDetails.
	 */
	public NotificationAlarmInfo(final List<KeyTypeValue> details)
	{
		this.details = details;
	}
	
	public List<KeyTypeValue> getDetails()
	{
		return details;
	}

	public void setDetails(final List<KeyTypeValue> details)
	{
		this.details = details;
	}

	@Override
	public String toString()
	{
		// Guarded because details stays null after the no-argument constructor.
		if (details == null) {
            return "NotificationAlarmInfo detials is NULL";
        }
		
		return "NotificationAlarmInfo [details=" +
				Arrays.toString(details.toArray(new KeyTypeValue[0])) + "]";
	}
}
