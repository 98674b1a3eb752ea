/*
 * Holds metric samples as three parallel arrays, where index i of attrIds, timestamps and values
 * together describe one sample. Instances are built from metric data sorted by time. The append,
 * remove and retain methods never write into existing arrays: each builds new arrays and a new
 * Observations, or returns this object when nothing changes.
 */
package com.galvarex.alive.common.dataobject;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.util.CommonUtils;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Observations implements Serializable {
    private static final long serialVersionUID = -6173734184910485984L;
    /**
     * Parallel arrays that must share one length; size() reads it from timestamps.
     */
    public final long[] attrIds;
    public final long[] timestamps;
    public final double[] values;

    public Observations(long[] attrIds, long[] timestamps, double[] values) {
        this.attrIds = attrIds;
        this.timestamps = timestamps;
        this.values = values;
    }

    public int size() {
        return timestamps.length;
    }

    private static class ChronologicalComparator implements Comparator<MetricData> {
        @Override
        public int compare(MetricData o1, MetricData o2) {
            return o1.getTimestamp().compareTo(o2.getTimestamp());
        }
    }

    /**
     * Ascending timestamp order, used to sort metric data before it is copied into the arrays.
     */
    public static final ChronologicalComparator CHRONOLOGICAL_ORDER = new ChronologicalComparator();

    /**
     * Returns null, not an empty object, for a null or empty list. Sorts the caller's list in
     * place, validates each timestamp, and combines the resource id with each metric id into one
     * attribute id through CommonUtils.
     */
    public static Observations constructFromMDL3(int resourceId, List<MetricData> mdlist) {
        if (mdlist == null || mdlist.isEmpty()) {
            return null;
        }
        Collections.sort(mdlist, CHRONOLOGICAL_ORDER);

        int size = mdlist.size();

        long[] attrIds = new long[size];
        long[] timestamps = new long[size];
        double[] values = new double[size];
        for (int i = 0; i < size; i++) {
            MetricData metricData = mdlist.get(i);
            CommonUtils.validateTimestamp(metricData.getTimestamp());
            attrIds[i] = CommonUtils.convertToMetricId(resourceId, metricData.getMetricId());
            timestamps[i] = metricData.getTimestamp();
            values[i] = metricData.getValue();
        }
        return new Observations(attrIds, timestamps, values);
    }

    /**
     * Puts this object's samples first, then those of obs, without re-sorting. The result is in
     * time order only if obs starts no earlier than this object ends.
     */
    public Observations appendObservations(Observations obs) {
        int newlen = attrIds.length + obs.attrIds.length;
        long[] newattrIds = new long[newlen];
        long[] newtimestamps = new long[newlen];
        double[] newvalues = new double[newlen];

        System.arraycopy(this.attrIds,    0, newattrIds,    0,           this.attrIds.length);
        System.arraycopy( obs.attrIds,    0, newattrIds,    this.attrIds.length,    obs.attrIds.length);
        System.arraycopy(this.timestamps, 0, newtimestamps, 0,           this.timestamps.length);
        System.arraycopy( obs.timestamps, 0, newtimestamps, this.timestamps.length, obs.timestamps.length);
        System.arraycopy(this.values,     0, newvalues,     0,           this.values.length);
        System.arraycopy( obs.values,     0, newvalues,     this.values.length,     obs.values.length);

        return new Observations(newattrIds, newtimestamps, newvalues);
    }

    /**
     * Null, negative, out-of-range and repeated indices are ignored; for example, with 5 samples
     * and indices {1, 1, 7} only index 1 is removed, leaving 4. Returns this when nothing is
     * removed, and otherwise a new object with the remaining samples in their order.
     */
    public Observations removeObservations(Collection<Integer> indices) {
        if (indices == null || indices.isEmpty())
            return this;
        boolean[] deleted = new boolean[this.attrIds.length];
        int newlen = this.attrIds.length;
        for (Integer i : indices) {
            if (i != null && i >= 0 && i < deleted.length && deleted[i] == false) {
                deleted[i] = true;
                newlen--;
            }
        }
        if (newlen == this.attrIds.length) {
            return this;
        } else {
            long[] newattrIds = new long[newlen];
            long[] newtimestamps = new long[newlen];
            double[] newvalues = new double[newlen];

            int j = 0;
            // j advances only on kept entries, packing the remaining samples to the front.
            for (int i = 0; i<this.attrIds.length; ++i) {
                if (deleted[i] == false) {	//copy  data
                    newattrIds[j]    = this.attrIds[i];
                    newtimestamps[j] = this.timestamps[i];
                    newvalues[j++]   = this.values[i];
                }
            }
            return new Observations(newattrIds, newtimestamps, newvalues);
        }
    }

    /**
     * Unlike removeObservations, a null or empty set returns null rather than this. Samples whose
     * attribute id is in the set are kept in their order, and each id is boxed to Long for
     * contains, so only Long elements can match.
     */
    public Observations retainObservationsByMetricId(Collection<Long> metricIdsToRetain) {
        if (metricIdsToRetain == null || metricIdsToRetain.isEmpty())
            return null;
        boolean[] deleted = new boolean[this.attrIds.length];
        int newlen = this.attrIds.length;
        for (int i=0; i<this.attrIds.length; i++) {
            if (!metricIdsToRetain.contains(this.attrIds[i])) {
                deleted[i] = true;
                newlen--;
            }
        }
        if (newlen == this.attrIds.length) {
            return this;
        } else {
            long[] newattrIds = new long[newlen];
            long[] newtimestamps = new long[newlen];
            double[] newvalues = new double[newlen];

            int j = 0;
            for (int i = 0; i<this.attrIds.length; ++i) {
                if (deleted[i] == false) {	//copy  data
                    newattrIds[j]    = this.attrIds[i];
                    newtimestamps[j] = this.timestamps[i];
                    newvalues[j++]   = this.values[i];
                }
            }
            return new Observations(newattrIds, newtimestamps, newvalues);
        }
    }
}
