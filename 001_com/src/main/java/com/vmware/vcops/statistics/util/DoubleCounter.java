/*
 * A mutable double counter that starts at zero unless given an initial value.
 */
package com.vmware.vcops.statistics.util;

import java.io.Serializable;

public class DoubleCounter implements Serializable {
    private static final long serialVersionUID = -241530418720656670L;
    private double count;

    public DoubleCounter() {
        count = 0;
    }

    public DoubleCounter(double initVal) {
        count = initVal;
    }

    public void increment() {
        count += 1;
    }

    public void incrementBy(double value) {
        count += value;
    }

    public void setCount(double value) {
        count = value;
    }

    public double getCount() {
        return count;
    }

    @Override
    public String toString() {
        // One decimal place in the default locale, so 1234.56 prints as 1234.6.
        return String.format("%.1f", count);
    }
}
