package com.vmware.vcops.analytics.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * The values of several metrics aligned on one timestamp (epoch millis), in the order of the
 * metrics' descriptions.
 */
public class DataPointVector implements Serializable {

    private static final long serialVersionUID = -2569718372651092390L;

    private final long t;
    private final double[] values;

    public DataPointVector(long t, double[] values) {
        this.t = t;
        this.values = values;
    }

    public long getT() {
        return t;
    }

    public double[] getValues() {
        return values;
    }

    @Override
    public String toString() {
        return "DataPointVector [t=" + t + ", values=" + Arrays.toString(values) + "]";
    }
}
