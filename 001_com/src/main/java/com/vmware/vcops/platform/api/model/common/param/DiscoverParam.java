/*
 * Arguments for a discovery call: collector id, resource key, discovery info key and a map of
 * string parameters, with params, onlyNewResources and timeout left mutable for the caller after
 * construction.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.Map;

public class DiscoverParam implements Serializable {

	private static final long serialVersionUID = -7925102015543667407L;
	public final int collectorId;
	public final ResourceKeyUuid aiResourceKeyUuid;
	public final String discoveryInfoKey;
	public Map<String, String> params;
	public boolean onlyNewResources;
	/**
	 * The product is computed in int arithmetic as 1,200,000 and then widened to long.
	 */
	public long timeout = 20 * 60 * 1000;

	public DiscoverParam(int collectorId, ResourceKeyUuid aiResourceKeyUuid, String discoveryInfoKey,
			Map<String, String> params) {
		this.collectorId = collectorId;
		this.aiResourceKeyUuid = aiResourceKeyUuid;
		this.discoveryInfoKey = discoveryInfoKey;
		this.params = params;
	}
}
