/*
 * Links one resource UUID to groups of related UUIDs, each group tagged with a resource kind key
 * through ResKindIdMap. Setters and the constructor keep the given array reference. toString
 * prints the UUID and then each group's text.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

public class RelationshipMap implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private UUID uuid;
	private ResKindIdMap[] relativeMaps;
	public RelationshipMap(UUID uuid, ResKindIdMap[] relativeMaps) {
		super();
		this.uuid = uuid;
		this.relativeMaps = relativeMaps;
	}
	public UUID getUuid() {
		return uuid;
	}
	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}
	public ResKindIdMap[] getRelativeMaps() {
		return relativeMaps;
	}
	public void setRelativeMaps(ResKindIdMap[] realtionMaps) {
		this.relativeMaps = realtionMaps;
	}
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("\nUUID: " + uuid);
		// A null array prints only the UUID line.
		if (relativeMaps != null ) {
			for ( ResKindIdMap resKindIdMap: relativeMaps ) {
				sb.append(resKindIdMap);
			}
		}
		return sb.toString();
	}

}
