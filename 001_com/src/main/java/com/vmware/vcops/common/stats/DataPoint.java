/*
 * Immutable pair of a long timestamp and a double value; it defines no equals or hashCode, so two
 * points compare only by identity.
 */
package com.vmware.vcops.common.stats;

import java.io.Serializable;

/**
 * One value of a series at a time in epoch milliseconds.
 */
public class DataPoint implements Serializable {

    private static final long serialVersionUID = 1L;

    private final long timestamp;

    private final double value;

    public DataPoint(long timestamp, double value) {
        this.timestamp = timestamp;
        this.value = value;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Prints timestamp=value, e.g. 1000=2.5; a NaN value prints as NaN.
        return timestamp + "=" + value;
    }
}
