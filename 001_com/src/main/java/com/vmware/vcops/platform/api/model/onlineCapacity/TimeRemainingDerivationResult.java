/*
 * Returns time-remaining figures as a PlatformResult: for each resource UUID, a map from a string
 * key to its ResourceContainerTimeRemaining. The tracer goes to the superclass.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.ResourceContainerTimeRemaining;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class TimeRemainingDerivationResult extends PlatformResult {

	private static final long serialVersionUID = 274479631017891239L;
	
	/**
	 * Starts as an empty mutable HashMap, so callers can fill it in place. The getter exposes this
	 * live map, and the setter replaces it.
	 */
	private Map<UUID, Map<String, ResourceContainerTimeRemaining>> resourcesTimeRemaining = new HashMap<UUID, Map<String, ResourceContainerTimeRemaining>>();

    
	public TimeRemainingDerivationResult(PlatformTracer tracerParam) {
        super(tracerParam);
    }

	public Map<UUID, Map<String, ResourceContainerTimeRemaining>> getResourcesTimeRemaining() {
		return resourcesTimeRemaining;
	}

	public void setResourcesTimeRemaining(
			Map<UUID, Map<String, ResourceContainerTimeRemaining>> resourcesTimeRemaining) {
		this.resourcesTimeRemaining = resourcesTimeRemaining;
	}

}
