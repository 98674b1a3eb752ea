/*
 * Serializable query input naming one policy UUID and a set of resource kinds whose total-need
 * metric keys are wanted. Both fields are final, public and stored as passed.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class TotalNeedMetricKeysQueryParam implements Serializable {

	private static final long serialVersionUID = -3172934198562571520L;
	
	public final UUID policyID;
	
	public final Set<ResourceKindKey> resourceKindKeys;

	public TotalNeedMetricKeysQueryParam(UUID policyIDParam, Set<ResourceKindKey> resourceKindKeysParam) {
		this.policyID = policyIDParam;
		this.resourceKindKeys = resourceKindKeysParam;
	}
	
}
