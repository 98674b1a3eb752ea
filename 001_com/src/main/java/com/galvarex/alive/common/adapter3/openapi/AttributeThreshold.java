/*
 * Pairs a criticality level name with a numeric threshold, both fixed at construction.
 */
package com.galvarex.alive.common.adapter3.openapi;

import java.io.Serializable;

/**
 * A threshold of an attribute at a criticality level.
 */
public class AttributeThreshold implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A plain String, not EventConstants.AlertCriticalityEnum, so any text is accepted without a
     * check.
     */
    private final String criticalityLevel;
    private final double threshold;

    public AttributeThreshold(String criticalityLevel, double threshold) {
        this.criticalityLevel = criticalityLevel;
        this.threshold = threshold;
    }

    public String getCriticalityLevel() {
        return criticalityLevel;
    }

    public double getThreshold() {
        return threshold;
    }
}
