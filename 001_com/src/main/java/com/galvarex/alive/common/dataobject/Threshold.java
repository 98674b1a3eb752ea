/*
 * Holds a minimum and maximum threshold pair, stored as floats although the constructor, getters
 * and setters use doubles.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

public class Threshold implements Serializable {
    private static final long serialVersionUID = -1614902618977889005L;
    /**
     * Every write narrows the value to float, so a getter may not return the exact double given;
     * for example, 0.1 reads back as about 0.10000000149.
     */
    public float minThreshold;
    public float maxThreshold;

    public Threshold(double minThreshold, double maxThreshold) {
        this.minThreshold = (float) minThreshold;
        this.maxThreshold = (float) maxThreshold;
    }

    public double getMaxThreshold() {
        return maxThreshold;
    }
    public void setMaxThreshold(double maxThreshold) {
        this.maxThreshold = (float) maxThreshold;
    }
    public double getMinThreshold() {
        return minThreshold;
    }
    public void setMinThreshold(double minThreshold) {
        this.minThreshold = (float) minThreshold;
    }

    @Override
    public String toString() {
        return "<" + minThreshold + "; " + maxThreshold + ">";
    }
}
