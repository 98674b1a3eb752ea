/*
 * Carries a map from UUID to AdapterInstanceInfo inside a PlatformResult, with constructors that
 * take either the map or an error message and tracer.
 */
package com.galvarex.alive.common.controller;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.UUID;

/**
 * Extends from PlatformResult, holds the adapter instance info map.
 */
public class AdapterInstanceInfoMapResult extends PlatformResult {

	private static final long serialVersionUID = 6111777666613231179L;
	private Map<UUID, AdapterInstanceInfoResult.AdapterInstanceInfo> adapterInstanceInfos = null;

	public AdapterInstanceInfoMapResult() {
		super();
	}

	public AdapterInstanceInfoMapResult(Map<UUID, AdapterInstanceInfoResult.AdapterInstanceInfo> adapterInstanceInfos) {
		this.adapterInstanceInfos = adapterInstanceInfos;
	}

	public AdapterInstanceInfoMapResult(String errMsg, PlatformTracer tracer) {
		super(errMsg, tracer);
	}

	public AdapterInstanceInfoMapResult(LocalizedMsg errMsg, PlatformTracer tracer) {
		super(errMsg, tracer);
	}

	public AdapterInstanceInfoMapResult(String errMsg, LocalizedMsg lMsg, PlatformTracer tracer) {
		super(errMsg, lMsg, tracer);
	}

	/**
	 * For any non-null argument the base PlatformResult state is merged. Map entries are copied
	 * only when both sides already hold a map, so a result whose own map is null takes over
	 * nothing. With putAll, an entry for the same UUID from the other result replaces this one's.
	 */
	@Override
	public void merge(PlatformResult obj) {
		if(null!=obj) {
			super.merge(obj);
			if (obj instanceof AdapterInstanceInfoMapResult) {
				AdapterInstanceInfoMapResult result = (AdapterInstanceInfoMapResult) obj;
				if (null!=this.adapterInstanceInfos && null!=result.adapterInstanceInfos) {
					this.adapterInstanceInfos.putAll(result.adapterInstanceInfos);
				}
			}
		}
	}

	/**
	 * Returns the stored map itself, so callers can change it; null when no map was set.
	 */
	public Map<UUID, AdapterInstanceInfoResult.AdapterInstanceInfo> getAdapterInstanceInfos() {
		return adapterInstanceInfos;
	}

	public void setAdapterInstanceInfos(Map<UUID, AdapterInstanceInfoResult.AdapterInstanceInfo> adapterInstanceInfos) {
		this.adapterInstanceInfos = adapterInstanceInfos;
	}
}
