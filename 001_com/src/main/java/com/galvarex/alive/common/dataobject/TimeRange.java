/*
 * Holds two public, mutable long bounds compared by value: equals and hashCode both use startTime
 * and endTime.
 */
package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

/**
 * A span of time in epoch milliseconds, start and end included.
 */
public class TimeRange implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Changing a bound while the range is a hash key moves its hash and loses the entry.
     */
    public long startTime;

    public long endTime;

    public TimeRange() {
    }

    public TimeRange(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TimeRange && ((TimeRange) o).startTime == startTime && ((TimeRange) o).endTime == endTime;
    }

    @Override
    public int hashCode() {
        // Different ranges can share a hash, e.g. (0, 31) and (1, 0) both give 31.
        return (int) (31 * startTime + endTime);
    }

    @Override
    public String toString() {
        return "[" + startTime + ", " + endTime + "]";
    }
}
