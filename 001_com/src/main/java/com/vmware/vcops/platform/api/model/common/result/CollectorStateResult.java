/*
 * Carries the state of one collector, packaged in a CollectorStateInfo: host, down and ready
 * flags, identifiers, heartbeat timing and handshake status. It can be built from the separate
 * values, from an existing info object, or as an error result whose info is null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.CollectorStateInfo;

/**
 * CollectorState Result
 */
public class CollectorStateResult extends PlatformResult {

    private static final long serialVersionUID = -7540819212526608370L;

    private final CollectorStateInfo collectorStateInfo;

    public CollectorStateResult(final String host, final boolean isDown, final Integer collectorId,
            final String collectorName, final String instanceId, final Integer type, final Long lastHeartbeat,
            final Integer heartbeatSleepTime, final boolean handshakeAccepted, final boolean isReady) {
        // Passes every argument through unchanged, in the same order.
        collectorStateInfo = new CollectorStateInfo(host, isDown, collectorId, collectorName, instanceId, type,
                lastHeartbeat, heartbeatSleepTime, handshakeAccepted, isReady);
    }

    public CollectorStateResult(final CollectorStateInfo collectorStateInfo) {
        this.collectorStateInfo = collectorStateInfo;
    }

    /**
     * Should be used only in case of error.
     */
    public CollectorStateResult(final String errorMessage, final PlatformTracer tracer) {
        super(errorMessage, tracer);
        collectorStateInfo = null;
    }

    /**
     * Returns null for an error result, so callers need to check before dereferencing.
     */
    public CollectorStateInfo getCollectorStateInfo() {
        return collectorStateInfo;
    }

}
