/*
 * Carries one adapter instance id as a serializable request value; the constructor rejects null,
 * so getAdapterId returns a non-null id for any object built through it.
 */
package com.vmware.vcops.platform.api.model.common.param.collection.overview;

import java.io.Serializable;
import java.util.UUID;

public class AdapterInstanceOverviewParam implements Serializable {

	private static final long serialVersionUID = -2388690402970290535L;
	
	private final UUID adapterId;
	
	public AdapterInstanceOverviewParam(UUID adapterId) {
		if (adapterId == null) {
			throw new IllegalArgumentException("Adapter id cannot be null");
		}
		this.adapterId = adapterId;
	}
	
	public UUID getAdapterId() {
		return adapterId;
	}

}
