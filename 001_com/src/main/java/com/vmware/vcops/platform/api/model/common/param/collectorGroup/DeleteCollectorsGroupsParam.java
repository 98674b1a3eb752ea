/*
 * Lists the collector group UUIDs to delete; the constructor throws IllegalArgumentException when
 * the collection is null or empty, so a constructed request starts with at least one group.
 */
package com.vmware.vcops.platform.api.model.common.param.collectorGroup;

import java.io.Serializable;
import java.util.Collection;
import java.util.UUID;

public class DeleteCollectorsGroupsParam implements Serializable {

	private static final long serialVersionUID = 8636649995383662566L;
	
	public final Collection<UUID> collectorGroups;
	
	public DeleteCollectorsGroupsParam(Collection<UUID> collectorGroups) {
		if (collectorGroups == null || collectorGroups.isEmpty()) {
			throw new IllegalArgumentException("No collector groups provided");
		}
		this.collectorGroups = collectorGroups;
	}
}
