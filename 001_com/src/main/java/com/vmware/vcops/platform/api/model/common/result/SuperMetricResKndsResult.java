package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Result object containing a map of SuperMetric uuids with their associated resource kinds
 */
public class SuperMetricResKndsResult extends PlatformResult {
    private static final long serialVersionUID = 7494066664821369376L;
    
    public final Map<UUID,Set<ResourceKindKey>> smUuidResKnds;

    /**
     * Creates a result holding the map of SuperMetric uuids and resource kind keys.
     */
    public SuperMetricResKndsResult(Map<UUID,Set<ResourceKindKey>> smUuidResKnds, PlatformTracer tracer) {
        super(tracer);
        // The map is stored as passed, not copied.
        this.smUuidResKnds = smUuidResKnds;
    }

    public SuperMetricResKndsResult(PlatformError perr, PlatformTracer tracer) {
        super(perr, tracer);
        // An error result leaves the map null.
        this.smUuidResKnds = null;
    }
}
