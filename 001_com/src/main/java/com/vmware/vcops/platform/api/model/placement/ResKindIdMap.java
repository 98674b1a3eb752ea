/*
 * Groups an array of UUIDs under one resource kind key, forming one entry in a RelationshipMap.
 * The constructor and setters keep the array reference, so later changes to the array show through
 * this object.
 */
package com.vmware.vcops.platform.api.model.placement;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.UUID;

public class ResKindIdMap implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private ResourceKindKey resKindKey;
	private UUID[] uuids;
	
	public ResKindIdMap(ResourceKindKey resKindKey, UUID[] uuids) {
		super();
		this.resKindKey = resKindKey;
		this.uuids = uuids;
	}
	
	public ResourceKindKey getResKindKey() {
		return resKindKey;
	}
	public void setResKindKey(ResourceKindKey resKindKey) {
		this.resKindKey = resKindKey;
	}
	public UUID[] getUuids() {
		return uuids;
	}
	public void setUuids(UUID[] uuids) {
		this.uuids = uuids;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nResource kind key = ").append(resKindKey).append(": ");
		if ( uuids != null ) {
			// Each UUID is followed by ", ", so two ids print as "a, b, " with a trailing
			// separator. A null array prints only the key line.
			for (UUID uuid: uuids) {
				sb.append(uuid).append(", ");
			}
		}
		return sb.toString();
	}

}
