/*
 * Extends DoubleCounter with a running mean and a largest-value tracker.
 */
package com.vmware.vcops.statistics.util;

import java.io.Serializable;

public class AverageCounter extends DoubleCounter implements Serializable {
    private static final long serialVersionUID = -8542658562211626626L;
    private int changeCount;
    private double maxCount = -1;

    public void incrementAveraged(double newValue) {
        // Running mean: after 4 then 8, count goes 0+4/1=4, then 4+(8-4)/2=6; calling
        // super.incrementBy skips the override below that would reset maxCount.
        super.incrementBy((newValue - getCount()) / ++changeCount);
        if (maxCount < newValue) {
            maxCount = newValue;
        }
    }

    public void accumulate(double newValue) {
        super.incrementBy(newValue);
        if (maxCount < newValue) {
            maxCount = newValue;
        }
    }

    public double getMaxCount() {
        return maxCount;
    }

    /**
     * These plain updates reset maxCount to the new count, discarding any earlier maximum.
     */
    @Override
    public void increment() {
        super.increment();
        maxCount = getCount();
    }

    @Override
    public void incrementBy(double value) {
        super.incrementBy(value);
        maxCount = getCount();
    }

    @Override
    public void setCount(double value) {
        super.setCount(value);
        maxCount = getCount();
    }
}
