/*
 * Records one planned move as a source and a target, each by UUID and name, set by the constructor
 * and then only read.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

/**
 * One move of a consumer: from a source provider to a target provider, each by id and name.
 */
public class MovementSpec implements Serializable {

    private static final long serialVersionUID = 1L;

    private UUID fromUuid;

    private String fromName;

    private UUID toUuid;

    private String toName;

    /**
     * Leaves all four fields null, since no setter exists to fill them later.
     */
    public MovementSpec() {
    }

    public MovementSpec(UUID fromUuid, String fromName, UUID toUuid, String toName) {
        this.fromUuid = fromUuid;
        this.fromName = fromName;
        this.toUuid = toUuid;
        this.toName = toName;
    }

    public UUID getFromUuid() {
        return fromUuid;
    }

    public String getFromName() {
        return fromName;
    }

    public UUID getToUuid() {
        return toUuid;
    }

    public String getToName() {
        return toName;
    }

    @Override
    public String toString() {
        // Gives for example "Move from hostA (uuid of hostA) to hostB (uuid of hostB)"; null parts
        // print as "null".
        return "Move from " + fromName + " (" + fromUuid + ") to " + toName + " (" + toUuid + ")";
    }
}
