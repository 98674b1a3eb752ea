/*
 * Bundles one resource's analytics key UUID with its per-collector key UUIDs, or an error outcome
 * in which both are absent. The getters return the stored references as given, so callers share
 * the map that was passed in.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.util.Map;

/**
 * Class encapsulates a set of info to identify alive resource:
 * - analytics resourceKeyUuid
 * - map of collectorsResourceKeyUuids for a key CUID -> resourceKeyUuid
 *
 */
public class AliveResourceInfo extends PlatformResult {
    private static final long serialVersionUID = -1214449040496666265L;

    
    private final ResourceKeyUuid analyticsResourceKeyUuid;
    private final Map<Integer, ResourceKeyUuid> collectorsResourceKeyUuids;
    
    /**
     * Stores both arguments without copying or validating them, so a null map passes straight
     * through.
     */
    public AliveResourceInfo(ResourceKeyUuid analyticsResourceKeyUuid, Map<Integer, ResourceKeyUuid> collectorsResourceKeyUuids) {
        this.analyticsResourceKeyUuid = analyticsResourceKeyUuid;
        this.collectorsResourceKeyUuids = collectorsResourceKeyUuids;
    }
    
    public AliveResourceInfo(String errMsg, PlatformTracer tracer) {
        super(errMsg, tracer);
        // On failure both fields are null, so callers must handle null from both getters.
        this.analyticsResourceKeyUuid = null;
        this.collectorsResourceKeyUuids = null;
    }
    
    public ResourceKeyUuid getAnalyticsResourceKeyUuid() {
        return analyticsResourceKeyUuid;
    }
    
    public Map<Integer, ResourceKeyUuid> getCollectorsResourceKeyUuids() {
        return collectorsResourceKeyUuids;
    }

}
