/*
 * Result holding a list of adapter instance descriptions, each pairing a UUID, an int id and a
 * resource key. Success constructors store the given list, optionally with a tracer. Error
 * constructors pass the error to the superclass and leave the list null.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class AdapterInstanceResult extends PlatformResult {

	private static final long serialVersionUID = -8495465610906231358L;

	/**
	 * Serializable record of one adapter instance; its fields are public and final, so readers
	 * access them directly and they cannot be reassigned.
	 */
	public static class AdapterInfo implements Serializable {
		private static final long serialVersionUID = -1933921424801390729L;
		public final UUID resourceUuid;
		public final int internalId;
		public final ResourceKey resourceKey;

		public AdapterInfo(UUID resourceUuid, int internalId, ResourceKey resourceKey) {
			this.resourceUuid = resourceUuid;
			this.internalId = internalId;
			this.resourceKey = resourceKey;
		}
	}

	private final List<AdapterInfo> adapterInstances;

	public AdapterInstanceResult(List<AdapterInfo> adapterInstances) {
		this.adapterInstances = adapterInstances;
	}

	public AdapterInstanceResult(List<AdapterInfo> adapterInstances, PlatformTracer tracer) {
		super(tracer);
		this.adapterInstances = adapterInstances;
	}

	public AdapterInstanceResult(PlatformError error, PlatformTracer tracer) {
		super(error, tracer);
		// Error results carry no list, so getAdapterInstances returns null and callers must check
		// for it.
		this.adapterInstances = null;
	}

	public AdapterInstanceResult(String errorMessage, PlatformTracer tracer) {
		// Wraps the message in a PlatformError with 0 as its second argument, then stores no list,
		// like the error constructor.
		super(new PlatformError(errorMessage, 0), tracer);
		this.adapterInstances = null;
	}

	public List<AdapterInfo> getAdapterInstances() {
		return this.adapterInstances;
	}

}
