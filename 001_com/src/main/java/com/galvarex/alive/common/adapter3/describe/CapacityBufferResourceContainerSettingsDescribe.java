/*
 * Holds a container's capacity buffer threshold on top of the enabled and hidden flags of the base
 * settings; the public constructor fixes the flags to enabled and shown, while subclasses pass
 * their own flags through the protected one.
 */
package com.galvarex.alive.common.adapter3.describe;

/**
 * Container defaults with a capacity buffer in percent; such a container is enabled and shown.
 */
public class CapacityBufferResourceContainerSettingsDescribe extends BasePolicyResourceContainerSettingsDescribe {
    private static final long serialVersionUID = 1L;

    /**
     * Boxed, and the constructors store it without a check, so it may be null.
     */
    private final Double capacityBufferPercentThreshold;

    public CapacityBufferResourceContainerSettingsDescribe(Double capacityBufferPercentThreshold) {
        this(true, false, capacityBufferPercentThreshold);
    }

    protected CapacityBufferResourceContainerSettingsDescribe(boolean enabled, boolean hidden, Double capacityBufferPercentThreshold) {
        super(enabled, hidden);
        this.capacityBufferPercentThreshold = capacityBufferPercentThreshold;
    }

    public Double getCapacityBufferPercentThreshold() {
        return capacityBufferPercentThreshold;
    }
}
