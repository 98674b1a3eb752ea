/*
 * Wraps a set of resource kind keys for a super metric search; the set is stored as given, and
 * nothing checks it for null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Set;

@SuppressWarnings("unused")
public class ResKndSuperMetricsSearchParam implements Serializable {

	private static final long serialVersionUID = 5189877450963869575L;
	public final Set<ResourceKindKey> resourceKindKeys;
	
	public ResKndSuperMetricsSearchParam(Set<ResourceKindKey> resourceKindKeys) {
		// TODO: check resourceKindKeys for NULL
		this.resourceKindKeys = resourceKindKeys;
	}

}
