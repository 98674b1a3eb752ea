/*
 * Carries either the resource-to-metric-key map for metric graph generation or error details
 * through the PlatformResult base. Both error constructors leave the map null, so the getter
 * returns null on a failure result.
 */
package com.vmware.vcops.platform.common.supportbundle;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Collection;
import java.util.Map;

public class MetricGraphConfigResult extends PlatformResult {
    private static final long serialVersionUID = 1L;
    private Map<String, Collection<String>> resourcesToMetricKeys;

    public MetricGraphConfigResult(String strError, PlatformTracer parentTracer) {
        super(strError, parentTracer);
    }
    
    public MetricGraphConfigResult(Collection<PlatformError> errors, PlatformTracer parentTracer) {
        super(errors, parentTracer);
    }
    
    /**
     * Keeps the caller's map by reference, so later changes to it show through the getter.
     */
    public MetricGraphConfigResult(Map<String, Collection<String>> resourcesToMetricKeys) {
        this.resourcesToMetricKeys = resourcesToMetricKeys;
    }

    public Map<String, Collection<String>> getMapOfResourceUUIDtoMetricKeys() {
        return resourcesToMetricKeys;
    }
}
