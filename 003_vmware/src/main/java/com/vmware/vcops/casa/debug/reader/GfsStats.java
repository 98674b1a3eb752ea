/*
 * Holds sample times and values as two arrays that are stored and returned as given, with no copy
 * and no length check.
 */
package com.vmware.vcops.casa.debug.reader;

import com.vmware.vcops.common.problems.bean.QueryResult;

/**
 * A statistic's time series, as a query result.
 */
public class GfsStats extends QueryResult {

    private long[] timestamps;
    private float[] values;

    public long[] getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(long[] timestamps) {
        this.timestamps = timestamps;
    }

    public float[] getValues() {
        return values;
    }

    public void setValues(float[] values) {
        this.values = values;
    }
}
