/*
 * Mutable bean carrying context for a launch: a resource, alert and alarm UUID, a UI configuration
 * key and a time range, each set and read through plain accessors.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.dataobject.TimeRange;

import java.io.Serializable;
import java.util.UUID;

public class LaunchInContextParam implements Serializable {

	private static final long serialVersionUID = 9212012557978835111L;

	private UUID resourceUuid;
	private UUID alertUuid;
	private UUID alarmUuid;
	private String uiConfigKey;
	private TimeRange timeRange;

	public UUID getResourceUuid() {
		return resourceUuid;
	}

	public void setResourceUuid(UUID resourceUuid) {
		this.resourceUuid = resourceUuid;
	}

	public UUID getAlertUuid() {
		return alertUuid;
	}

	public void setAlertUuid(UUID alertUuid) {
		this.alertUuid = alertUuid;
	}

	public String getUiConfigKey() {
		return uiConfigKey;
	}

	public void setUiConfigKey(String uiConfigKey) {
		this.uiConfigKey = uiConfigKey;
	}

	public TimeRange getTimeRange() {
		// When no range was set, a fresh default TimeRange is built on each call and not stored,
		// so edits to the returned object are lost and the field stays null.
		if(timeRange == null) {
			return new TimeRange();
		}
		return timeRange;
	}
	
	public void setTimeRange(TimeRange timeRange) {
		this.timeRange = timeRange;
	}

	public UUID getAlarmUuid() {
		return alarmUuid;
	}

	public void setAlarmUuid(UUID alarm) {
		alarmUuid = alarm;
	}

}
