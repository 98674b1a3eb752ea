/*
 * Carries one collector id as a serializable request value; the constructor throws
 * IllegalArgumentException on null, so any object built through it holds a set id.
 */
package com.vmware.vcops.platform.api.model.common.param.collection.overview;

import java.io.Serializable;
import java.util.UUID;

public class CollectorOverviewParam implements Serializable {
	
	private static final long serialVersionUID = 359943631951744883L;
	
	private final UUID collectorId;
	
	public CollectorOverviewParam(UUID collectorId) {
		if (collectorId == null) {
			throw new IllegalArgumentException("Collector id cannot be null");
		}
		this.collectorId = collectorId;
	}
	
	public UUID getCollectorId() {
		return collectorId;
	}
}
