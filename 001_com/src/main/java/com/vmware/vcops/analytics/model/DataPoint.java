/*
 * Timestamped value whose two fields are final and set only by the constructor, so a point never
 * changes after it is built.
 */
package com.vmware.vcops.analytics.model;

import java.io.Serializable;

/**
 * One value of one metric at a timestamp (epoch millis).
 */
public class DataPoint implements Serializable {

    /**
     * Fixed serial version, so serialized points stay readable while the fields keep this layout.
     */
    private static final long serialVersionUID = 7036476651233496127L;

    private final long t;
    private final double value;

    public DataPoint(long t, double value) {
        this.t = t;
        this.value = value;
    }

    public long getT() {
        return t;
    }

    public double getValue() {
        return value;
    }

    @Override
    public String toString() {
        return "DataPoint [t=" + t + ", value=" + value + "]";
    }
}
