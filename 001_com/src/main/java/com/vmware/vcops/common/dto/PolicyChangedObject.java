/*
 * Pairs a resource id with a policy id; two instances are equal exactly when both ids match, and
 * the hash mixes both ids.
 */
package com.vmware.vcops.common.dto;

import java.io.Serializable;

public class PolicyChangedObject implements Serializable {
	private static final long serialVersionUID = 1L;
	protected int resourceId;
	protected int policyId;

	public PolicyChangedObject(int resourceId, int policyId) {
		this.resourceId = resourceId;
		this.policyId = policyId;
	}

	public int getResourceId() {
		return resourceId;
	}

	public int getPolicyId() {
		return policyId;
	}

	public int hashCode() {
		int result = 11;
		// For resourceId 5 and policyId 7: 11*13+5 = 148, then 148*13+7 = 1931.
		result = 13 * result + resourceId;
		result = 13 * result + policyId;
		return result;
	}

	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null) {
			return false;
		}

		if (!(that instanceof PolicyChangedObject)) {
			return false;
		}

		PolicyChangedObject o = (PolicyChangedObject) that;

		return this.resourceId == o.resourceId && this.policyId == o.policyId;
	}

	private int hashLong(long l) {
		return (int) (l ^ (l >>> 32));
	}

	public String toString() {
		// Formats as resourceId and policyId joined by a comma, for example "5,7".
		return Integer.toString(resourceId) + "," + Integer.toString(policyId);
	}
}
