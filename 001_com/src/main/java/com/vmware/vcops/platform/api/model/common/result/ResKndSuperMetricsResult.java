package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * ResourceKind --> SuperMetrics Table.
 * Carries a Map where the key is ResourceKindKey and values are a Set of SuperMetric UUIDs 
 */
public class ResKndSuperMetricsResult extends PlatformResult{

    private static final long serialVersionUID = 1727485707402704421L;
    /**
     * Null for error results. The map is kept as passed and the field is public, so its contents
     * can change after construction.
     */
    public final Map<ResourceKindKey, Set<UUID>> resKndSmUuids;
    
    public ResKndSuperMetricsResult(Map<ResourceKindKey, Set<UUID>> resKndSmUuids, PlatformTracer tracer) {
        super(tracer);
        this.resKndSmUuids = resKndSmUuids;
    }

    public ResKndSuperMetricsResult(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
        this.resKndSmUuids = null;
    }

}
