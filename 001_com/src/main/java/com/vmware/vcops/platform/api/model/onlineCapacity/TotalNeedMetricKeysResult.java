/*
 * Returns, as a PlatformResult, the lists of total-need metric keys for each ResourceKindKey. The
 * tracer goes to the superclass.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.ResourceContainerTotalNeedMetricKeys;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TotalNeedMetricKeysResult extends PlatformResult {

	private static final long serialVersionUID = -7940143526028802193L;
	
	/**
	 * Defaults to the immutable Collections.emptyMap(), so an unfilled result reads as empty.
	 * Putting into that default throws UnsupportedOperationException, so supply a real map through
	 * the setter instead.
	 */
	private Map<ResourceKindKey, List<ResourceContainerTotalNeedMetricKeys>> 
		resourceContainerTotalNeedMetricMap = Collections.emptyMap();

	
	public TotalNeedMetricKeysResult(PlatformTracer tracerParam) {
		super(tracerParam);
	}

	public Map<ResourceKindKey, List<ResourceContainerTotalNeedMetricKeys>> getResourceContainerTotalNeedMetricMap() {
		return resourceContainerTotalNeedMetricMap;
	}

	public void setResourceContainerTotalNeedMetricMap(
			Map<ResourceKindKey, List<ResourceContainerTotalNeedMetricKeys>> resourceContainerTotalNeedMetricMap) {
		this.resourceContainerTotalNeedMetricMap = resourceContainerTotalNeedMetricMap;
	}

}
