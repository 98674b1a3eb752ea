package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

/**
 * A move of a consumer that was tried and rejected: the target tried and the reason.
 */
public class PlacementFailedMoveAttempt implements Serializable {

    private static final long serialVersionUID = 1L;

    private final UUID targetUuid;

    private final PlacementFailureReason reason;

    public PlacementFailedMoveAttempt(UUID targetUuid, PlacementFailureReason reason) {
        this.targetUuid = targetUuid;
        this.reason = reason;
    }

    public UUID getTargetUuid() {
        return targetUuid;
    }

    public PlacementFailureReason getReason() {
        return reason;
    }

    @Override
    public String toString() {
        return targetUuid + ": " + reason;
    }
}
