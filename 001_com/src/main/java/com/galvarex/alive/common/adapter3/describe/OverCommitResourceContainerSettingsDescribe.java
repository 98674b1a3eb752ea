/*
 * Holds a single over-commit threshold fixed at construction; it does not extend the base
 * settings, so it carries no enabled or hidden flags.
 */
package com.galvarex.alive.common.adapter3.describe;

import java.io.Serializable;

/**
 * Container default over-commit threshold.
 */
public class OverCommitResourceContainerSettingsDescribe implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Double overCommitThreshold;

    public OverCommitResourceContainerSettingsDescribe(Double overCommitThreshold) {
        this.overCommitThreshold = overCommitThreshold;
    }

    public Double getOverCommitThreshold() {
        return overCommitThreshold;
    }
}
