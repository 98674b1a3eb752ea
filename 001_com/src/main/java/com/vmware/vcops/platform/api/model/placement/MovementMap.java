/*
 * Holds one consumer's id, name, reason and array of MovementSpec moves, set through the
 * constructor and then only read.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.UUID;

/**
 * The moves planned for one consumer, and why it is moved.
 */
public class MovementMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private UUID uuid;

    private String consumerName;

    /**
     * Starts as an empty array, so an instance made without arguments returns no moves instead of
     * null.
     */
    private MovementSpec[] movementSpecs = new MovementSpec[0];

    private String movementReason;

    public MovementMap() {
    }

    public MovementMap(UUID uuid, String consumerName, MovementSpec[] movementSpecs, String movementReason) {
        this.uuid = uuid;
        this.consumerName = consumerName;
        // Replaces the empty default with the given array as it is, so passing null makes
        // getMovementSpecs return null.
        this.movementSpecs = movementSpecs;
        this.movementReason = movementReason;
    }

    public UUID getUuid() {
        return uuid;
    }

    public String getConsumerName() {
        return consumerName;
    }

    public MovementSpec[] getMovementSpecs() {
        return movementSpecs;
    }

    public String getMovementReason() {
        return movementReason;
    }
}
