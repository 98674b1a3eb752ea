/*
 * Immutable pair of a resource UUID and an alarm count. It sorts by count and falls back to the
 * UUID on ties, and equals and hashCode are built from the same two fields.
 */
package com.vmware.vcops.platform.api.model.alarm;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * Contains a resource and its alarm count (immutable)
 * 
 *
 */

public class ResourceAlarmCount
		implements Comparable<ResourceAlarmCount>, Serializable {

	private static final long serialVersionUID = 1L;

	/** the resource UUID */
	private final UUID resourceUUID;

	/** the associated alarm count */
	private final int alarmCount;

	/**
	 * constructor
	 * 
	 * @param resUUID
	 * @param alarmCount
	 */
	public ResourceAlarmCount(UUID resUUID, int alarmCount) {
		this.resourceUUID = resUUID;
		this.alarmCount = alarmCount;
	}

	/**
	 * Gets the resource UUID
	 * 
	 * @return
	 */
	public UUID getResourceUUID() {
		return resourceUUID;

	}

	/**
	 * Gets the alarm count associated with it
	 * 
	 * @return
	 */
	public int getAlarmCount() {
		return alarmCount;
	}

	@Override
	public int hashCode() {
		// Both fields feed the hash, matching equals, so equal objects share a hash code.
		return new HashCodeBuilder(17, 37).append(alarmCount)
				.append(resourceUUID).toHashCode();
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
		ResourceAlarmCount other = (ResourceAlarmCount) obj;
		return new EqualsBuilder().append(alarmCount, other.alarmCount)
				.append(resourceUUID, other.resourceUUID).isEquals();
	}

	@Override
	public int compareTo(ResourceAlarmCount other) {
		// A null other makes this object compare greater.
		if (other == null) {
			return 1;
		}
		if (other.getAlarmCount() == alarmCount) {
			// On equal counts the UUIDs are compared with the operands swapped, so tied entries
			// sort in descending UUID order.
			return other.resourceUUID.compareTo(getResourceUUID());
		}
		// Ascending by count: counts 3 and 5 give 3 - 5 = -2, so the smaller count sorts first.
		return this.getAlarmCount() - other.alarmCount;
	}

	@Override
	public String toString() {
		return "ResourceAlarmCount [resourceUUID=" + resourceUUID
				+ ", alarmCount=" + alarmCount + "]";
	}

}
