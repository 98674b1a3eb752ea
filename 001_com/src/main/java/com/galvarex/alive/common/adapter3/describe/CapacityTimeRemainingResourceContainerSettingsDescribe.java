/*
 * Adds an over-commit threshold to the capacity-buffer settings and, unlike its parent's public
 * constructor, lets the caller choose the enabled and hidden flags by going through the protected
 * three-argument constructor.
 */
package com.galvarex.alive.common.adapter3.describe;

/**
 * Container defaults for time remaining: capacity buffer and over-commit threshold.
 */
public class CapacityTimeRemainingResourceContainerSettingsDescribe extends CapacityBufferResourceContainerSettingsDescribe {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, so a null threshold is kept as given.
     */
    private final Double overCommitThreshold;

    public CapacityTimeRemainingResourceContainerSettingsDescribe(boolean enabled, boolean hidden, Double capacityBufferPercentThreshold,
            Double overCommitThreshold) {
        super(enabled, hidden, capacityBufferPercentThreshold);
        this.overCommitThreshold = overCommitThreshold;
    }

    public Double getOverCommitThreshold() {
        return overCommitThreshold;
    }
}
