/*
 * Carries, as a platform result, the resources related to a target grouped by resource kind: each
 * ResourceKindKey maps to the set of UUIDs found for that kind.
 */
package com.vmware.vcops.platform.api.model.whatif.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Result with resources which are related to the target resource per specified resourceKind relation and metrics
 */
public class RelativeRscsResult extends PlatformResult {

    private static final long serialVersionUID = 5817172995672237951L;

    private Map<ResourceKindKey, Set<UUID>> relativeRscMap;

    public RelativeRscsResult() {
        super();
    }

    public RelativeRscsResult(Map<ResourceKindKey, Set<UUID>> relativeRscMap) {
        super();
        this.relativeRscMap = relativeRscMap;
    }

    /**
     * Error form: passes the message and tracer to PlatformResult and leaves the map null.
     */
    public RelativeRscsResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public Map<ResourceKindKey, Set<UUID>> getRelativeRscMap() {
        return relativeRscMap;
    }

    /**
     * Writes the same field that getRelativeRscMap reads.
     */
    public void setImpactingRscMap(Map<ResourceKindKey, Set<UUID>> relativeRscMap) {
        this.relativeRscMap = relativeRscMap;
    }

}
