package com.vmware.vcops.monitoring;

import java.util.ArrayList;
import java.util.List;

/**
 * The samples of a VALUE self-metric gathered since the last publish, in arrival order.
 */
public class SelfDataPoints {
    private final List<Double> values = new ArrayList<Double>();
    private final List<Long> timestamps = new ArrayList<Long>();

    /**
     * @return this, with the sample added
     */
    public SelfDataPoints addValueTimestamp(double value, long timestamp) {
        values.add(value);
        timestamps.add(timestamp);
        return this;
    }

    public List<Double> getValues() {
        return values;
    }

    public List<Long> getTimestamps() {
        return timestamps;
    }
}
