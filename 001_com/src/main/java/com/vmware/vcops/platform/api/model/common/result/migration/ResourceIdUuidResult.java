/*
 * Result pairing an int resource id with its UUID, or, on error, carrying -1 and a null UUID.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.UUID;

public class ResourceIdUuidResult extends PlatformResult {

	public final int resourceId;
	public final UUID resourceUuid;

	public ResourceIdUuidResult(int resourceId, UUID resourceUuid, PlatformTracer tracer) {
		super(tracer);
		// Checked only when assertions are enabled; the success path expects a non-null UUID.
		assert resourceUuid != null;
		this.resourceId = resourceId;
		this.resourceUuid = resourceUuid;
	}

	public ResourceIdUuidResult(String errorMessage, PlatformTracer tracer) {
		this(new PlatformError(errorMessage), tracer);
	}

	public ResourceIdUuidResult(PlatformError error, PlatformTracer tracer) {
		super(error, tracer);
		// Error results hold no resource, so the id is -1 and the UUID is null, and callers must
		// check for these.
		this.resourceId = -1;
		this.resourceUuid = null;
	}

}
