package com.vmware.vcops.casa.debug.reader;

import org.apache.geode.internal.statistics.StatArchiveReader.StatDescriptor;
import org.apache.geode.internal.statistics.StatArchiveReader.StatValue;

/**
 * The samples of one statistic of one resource in one archive. Counters are given as per-second
 * rates (filter {@link #FILTER_PERSEC}): each rate is placed at the later of its two samples, so the
 * series has one point less than the archive has samples. Other statistics are given as sampled
 * (filter {@link #FILTER_NONE}).
 */
public class SimpleValue {
    public static final int FILTER_NONE = StatValue.FILTER_NONE;
    public static final int FILTER_PERSEC = StatValue.FILTER_PERSEC;

    private final StatDescriptor descriptor;
    private final int filter;
    private final long[] timestamps;
    private final float[] values;

    SimpleValue(StatValue statValue) {
        this.descriptor = statValue.getDescriptor();
        long[] rawTimes = statValue.getRawAbsoluteTimeStamps();
        double[] raw = statValue.getRawSnapshots();
        int n = Math.min(rawTimes.length, raw.length);
        if (descriptor.isCounter()) {
            filter = FILTER_PERSEC;
            int m = Math.max(n - 1, 0);
            timestamps = new long[m];
            values = new float[m];
            for (int i = 1; i < n; i++) {
                long millis = rawTimes[i] - rawTimes[i - 1];
                timestamps[i - 1] = rawTimes[i];
                values[i - 1] = millis <= 0 ? 0f : (float) ((raw[i] - raw[i - 1]) * 1000.0 / millis);
            }
        } else {
            filter = FILTER_NONE;
            timestamps = new long[n];
            values = new float[n];
            for (int i = 0; i < n; i++) {
                timestamps[i] = rawTimes[i];
                values[i] = (float) raw[i];
            }
        }
    }

    /**
     * @return {@link #FILTER_PERSEC} for counters, {@link #FILTER_NONE} otherwise.
     */
    public int getFilter() {
        return filter;
    }

    /**
     * @return the statistic's name, units and description.
     */
    public StatDescriptor getDescriptor() {
        return descriptor;
    }

    /**
     * @return the sample times in epoch milliseconds, ascending.
     */
    public long[] getTimestamps() {
        return timestamps;
    }

    /**
     * @return the values at {@link #getTimestamps()}.
     */
    public float[] getValues() {
        return values;
    }
}
