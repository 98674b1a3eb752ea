/*
 * Pairs a new resource key with a deprecated one for a merge; the constructor rejects a null in
 * either place with IllegalArgumentException before assigning, so both final fields are never
 * null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;

public class MergeResourcesParam implements Serializable {

	private static final long serialVersionUID = 1218500673652139610L;

	public final ResourceKeyUuid newResKeyUuid;
	public final ResourceKeyUuid deprecatedResKeyUuid;

	public MergeResourcesParam(ResourceKeyUuid newResKeyUuid, ResourceKeyUuid deprecatedResKeyUuid) {
		if (newResKeyUuid == null) {
			throw new IllegalArgumentException("newResKeyUuid is null.");
		}
		if (deprecatedResKeyUuid == null) {
			throw new IllegalArgumentException("deprecatedResKeyUuid is null.");
		}

		this.newResKeyUuid = newResKeyUuid;
		this.deprecatedResKeyUuid = deprecatedResKeyUuid;
	}

}
