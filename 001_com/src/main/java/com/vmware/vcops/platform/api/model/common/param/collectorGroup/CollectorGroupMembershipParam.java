/*
 * Describes a collector group's UUID, name, description and member collector ids as a serializable
 * value with public final fields.
 */
package com.vmware.vcops.platform.api.model.common.param.collectorGroup;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class CollectorGroupMembershipParam implements Serializable {

	private static final long serialVersionUID = 4760757653852015290L;
	
	public final Set<Integer> collectorIds;
	public final UUID groupUuid;
	public final String name;
	public final String description;
	
	/**
	 * Only groupUuid is checked for null; name, description and the id set are stored as given and
	 * may be null.
	 */
	public CollectorGroupMembershipParam(UUID groupUuid, String name, String description, Set<Integer> collectorIds) {
		if (groupUuid == null) {
			throw new IllegalArgumentException("Provided group uuid is null");
		}
		this.groupUuid = groupUuid;
		this.name = name;
		this.description = description;
		this.collectorIds = collectorIds;
	}
}
