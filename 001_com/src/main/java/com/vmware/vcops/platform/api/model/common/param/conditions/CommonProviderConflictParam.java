package com.vmware.vcops.platform.api.model.common.param.conditions;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class CommonProviderConflictParam implements Serializable {

	private static final long serialVersionUID = 1L;
	
	public final UUID resPoolId; 
	public final Set<UUID> addedProviders; 
	
	/**
	 * Only the resource pool id is required; the added provider set may be null and is stored as
	 * given.
	 */
	public CommonProviderConflictParam(UUID resPoolId, Set<UUID> addedProviders) {
		if (resPoolId == null) {
			throw new IllegalArgumentException("resPoolId cannot be null");
		}
		this.resPoolId = resPoolId;
		this.addedProviders = addedProviders;
	}
	
	 
}
