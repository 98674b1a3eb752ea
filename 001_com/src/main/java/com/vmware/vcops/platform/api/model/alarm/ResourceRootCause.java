/*
 * Immutable pair of an int resource id and a double root cause count. It is ordered ascending by
 * count with ties broken by id, and equality covers both fields.
 */
package com.vmware.vcops.platform.api.model.alarm;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * 
 * Resource and associated count
 * 
 */

public class ResourceRootCause implements Comparable<ResourceRootCause>,
		Serializable {
	private static final long serialVersionUID = -2306337116210092968L;

	/** resource id */
	private final int resourceId;

	/** root cause count */
	private final double rootCauseCount;

	/**
	 * constructor
	 * 
	 * @param resourceId
	 * @param rootCauseCount
	 */
	public ResourceRootCause(int resourceId, double rootCauseCount) {
		this.resourceId = resourceId;
		this.rootCauseCount = rootCauseCount;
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
	 * Gets the root cause count
	 * 
	 * @return
	 */
	public double getRootCauseCount() {
		return rootCauseCount;
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37).append(resourceId)
				.append(rootCauseCount).toHashCode();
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
		ResourceRootCause other = (ResourceRootCause) obj;
		// EqualsBuilder compares the doubles through Double.doubleToLongBits, so two NaN counts
		// are equal here even though the == test in compareTo treats them as unequal.
		return new EqualsBuilder().append(resourceId, other.resourceId)
				.append(rootCauseCount, other.rootCauseCount).isEquals();
	}

	@Override
	public int compareTo(ResourceRootCause other) {
		// A null other makes this object compare greater.
		if (other == null) {
			return 1;
		}
		// Counts are doubles compared with ==, so only exactly equal values reach the id
		// tie-break; ids 7 and 2 at the same count give 7 - 2 = 5.
		if (other.getRootCauseCount() == rootCauseCount) {
			return this.resourceId - other.resourceId;
		}
		// Unequal counts map to -1 or 1; when either count is NaN neither test holds, so the
		// result is 1.
		if (this.rootCauseCount < other.rootCauseCount) {
			return -1;
		} else
			return 1;

	}

	@Override
	public String toString() {
		return "ResourceRootCause [resourceId=" + resourceId
				+ ", rootCauseCount=" + rootCauseCount + "]";
	}

}
