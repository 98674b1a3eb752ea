/*
 * Immutable pair of an int resource id and a long alarm duration. It sorts ascending by duration
 * and breaks ties by id, and equals and hashCode cover both fields.
 */
package com.vmware.vcops.platform.api.model.alarm;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 
 * Resource to alarm duration, sort by duration
 * 
 */
public class ResourceAlarmDuration implements
		Comparable<ResourceAlarmDuration>, Serializable {
	private static final long serialVersionUID = 1L;

	/** the resource id */
	private final int resourceId;

	/** the associated alarm duration */
	private final long alarmDuration;

	/**
	 * constructor
	 * 
	 * @param resourceId
	 * @param alarmDuration
	 */
	public ResourceAlarmDuration(int resourceId, long alarmDuration) {
		this.resourceId = resourceId;
		this.alarmDuration = alarmDuration;
	}

	/**
	 * Gets the resource id
	 * 
	 * @return
	 */
	public int getResourceId() {
		return resourceId;

	}

	/**
	 * Gets the alarm duration associated with it
	 * 
	 * @return
	 */
	public long getAlarmDuration() {
		return alarmDuration;
	}

	@Override
	public int hashCode() {
		// Both fields feed the hash, consistent with equals.
		return new HashCodeBuilder(17, 37).append(alarmDuration)
				.append(resourceId).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		ResourceAlarmDuration other = (ResourceAlarmDuration) obj;
		return new EqualsBuilder().append(alarmDuration, other.alarmDuration)
				.append(resourceId, other.resourceId).isEquals();
	}

	@Override
	public int compareTo(ResourceAlarmDuration other) {
		// A null other makes this object compare greater.
		if (other == null) {
			return 1;
		}
		if (other.getAlarmDuration() == alarmDuration) {
			// Ties sort by ascending id: ids 4 and 9 give 4 - 9 = -5.
			return this.resourceId - other.resourceId;
		}
		// The long durations are compared directly and mapped to -1 or 1, since their difference
		// as a long would not fit the int result.
		if (this.alarmDuration < other.alarmDuration) {
			return -1;
		} else
			return 1;

	}

	@Override
	public String toString() {
		return "ResourceAlarmDuration [resourceUUID=" + resourceId
				+ ", alarmDuration=" + alarmDuration + "]";
	}

}
