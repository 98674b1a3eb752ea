/*
 * Holds one metric's what-if offsets keyed by timestamp in a TreeMap, so every traversal runs in
 * ascending time order. removeNoValues and cleanData keep only future entries that have a value,
 * and each swaps in a new map instead of editing the old one. toOffsetValueMap hands out the live
 * map, so a map it returned earlier keeps its old entries after such a swap. toDataPointList and
 * toObservations turn the entries into parallel timestamp and value arrays. toObservations also
 * adds a metric id masked with a what-if data type chosen from the first entry's unit type.
 */
package com.vmware.vcops.platform.api.model.whatif;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.dataobject.MetricValueUnitType;
import com.galvarex.alive.common.dataobject.Observations;
import com.galvarex.alive.common.dataobject.OffsetValue;
import com.galvarex.alive.common.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class WhatIfMetricOffsets {
    /**
     * Marker value that cleanData writes into each kept offset.
     */
    private static final double NO_VALUE_OFFSET = Double.NaN;

    private static final Log log = LogFactory.getLog(WhatIfMetricOffsets.class);

    private MetricIdName metricIdName;

    /**
     * Keys are compared with System.currentTimeMillis, so they are epoch milliseconds; a key equal
     * to the current time counts as past.
     */
    private TreeMap<Long, OffsetValue> metricOffsets;

    public WhatIfMetricOffsets(MetricIdName metricIdName, TreeMap<Long, OffsetValue> metricOffsets) {
        this.metricIdName = metricIdName;
        this.metricOffsets = metricOffsets;
    }

    /**
     * Returns true if one or more metric offsets is in the future and has a
     * value.
     */
    public boolean hasData() {
        // Returns on the first future entry with a value. An empty map, or one whose future values
        // are all null or NaN, gives false, so right after cleanData this is false.
        long currentTime = System.currentTimeMillis();

        for (Entry<Long, OffsetValue> offsetEntry : this.metricOffsets.entrySet()) {
            if (offsetEntry.getKey() > currentTime && offsetHasValue(offsetEntry.getValue())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Return true if value of offsetValue is not null and not NaN
     */
    private boolean offsetHasValue(OffsetValue offsetValue) {
        // Expects the entry itself to be non-null; only its value field may be null.
        return offsetValue.value != null && !offsetValue.value.isNaN();
    }

    /**
     * Removes any offsets that have no value (i.e. ones that are null or NaN)
     * and all offsets with past timestamps.
     */
    public void removeNoValues() {
        long currentTime = System.currentTimeMillis();

        TreeMap<Long, OffsetValue> newMetricOffsets = new TreeMap<Long, OffsetValue>();

        for (Entry<Long, OffsetValue> offsetEntry : this.metricOffsets.entrySet()) {
            OffsetValue offsetValue = offsetEntry.getValue();

            // Same test as hasData, so afterwards hasData is true exactly when the map is
            // non-empty, until time passes a kept key.
            if (offsetEntry.getKey() > currentTime && offsetHasValue(offsetValue)) {
                newMetricOffsets.put(offsetEntry.getKey(), offsetValue);
            }
        }

        this.metricOffsets = newMetricOffsets;
    }

    /**
     * Keeps only the offsets with future timestamps that have a value, and
     * sets the value of each kept offset to NaN.
     */
    public void cleanData() {

        long currentTime = System.currentTimeMillis();

        TreeMap<Long, OffsetValue> newMetricOffsets = new TreeMap<Long, OffsetValue>();

        for (Entry<Long, OffsetValue> offsetEntry : this.metricOffsets.entrySet()) {
            OffsetValue offsetValue = offsetEntry.getValue();

            // Keeps the same entries as removeNoValues but replaces each with a new OffsetValue of
            // the same unit type and a NaN value; e.g. {past: 1.0, future1: 2.0, future2: NaN}
            // becomes {future1: NaN}.
            if (offsetEntry.getKey() > currentTime && offsetHasValue(offsetValue)) {
                newMetricOffsets.put(offsetEntry.getKey(),
                        new OffsetValue(offsetValue.valueType, NO_VALUE_OFFSET));
            }
        }

        this.metricOffsets = newMetricOffsets;
    }

    public MetricIdName getMetricIdName() {
        return metricIdName;
    }

    public String getMetricName() {
        return metricIdName.getMetricName();
    }

    public int getMetricId() {
        return metricIdName.getMetricId();
    }

    public void setMetricId(int metricId) {
        // MetricIdName is replaced, not modified, and keeps the current name.
        this.metricIdName = new MetricIdName(metricId, getMetricName());
    }

    /**
     * 
     * @return map <time:<unitType:value>>
     */
    public TreeMap<Long, Map<MetricValueUnitType, Double>> toOffsetsWithUnitType() {

        TreeMap<Long, Map<MetricValueUnitType, Double>> dataSeries = new TreeMap<Long, Map<MetricValueUnitType, Double>>();

        for (Entry<Long, OffsetValue> metricOffsetsEntry : this.metricOffsets.entrySet()) {
            Map<MetricValueUnitType, Double> dataPoint = new HashMap<MetricValueUnitType, Double>();

            // Each timestamp becomes a one-entry map from unit type to value; null and NaN values
            // are carried over, not filtered.
            dataPoint.put(metricOffsetsEntry.getValue().valueType, metricOffsetsEntry.getValue().value);
            Long offsetTime = metricOffsetsEntry.getKey();

            if (dataSeries.containsKey(offsetTime)) {
                log.error("offset for time " + offsetTime + " already exists.");
                continue;
            }

            dataSeries.put(offsetTime, dataPoint);
        }

        return dataSeries;
    }

    /**
     * 
     * @return map <time:OffsetValue>
     */
    public TreeMap<Long, OffsetValue> toOffsetValueMap() {
        return metricOffsets;
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Needs a non-null metricIdName and prints one line per offset in ascending time.
        sb.append("\nWhat-if offsets calculated for metric: " + getMetricId() + ", " + getMetricName() + "\n");
        for (Entry<Long, OffsetValue> offsetEntry : this.metricOffsets.entrySet()) {
            sb.append(offsetEntry.getKey() + " : " + offsetEntry.getValue() + "\n");
        }

        return sb.toString();
    }

    /**
     * Gets the unit type. Assumes all of the offsets for this metric are the
     * same.
     */
    private MetricValueUnitType getUnitType() {
        // firstEntry is null on an empty map, so this call fails there; toObservations checks the
        // size first.
        return metricOffsets.firstEntry().getValue().valueType;
    }

    /**
     * Gets the time stamps and values as a pair of primitive arrays. The time
     * stamps array is first and the values are second.
     */
    private Pair<long[], double[]> toTimeStampsAndValues() {
        final ArrayList<Long> timeStampsList = new ArrayList<Long>();
        final ArrayList<Double> valuesList = new ArrayList<Double>();

        for (Entry<Long, OffsetValue> entry : metricOffsets.entrySet()) {
            // Entries with a null value are skipped and NaN ones kept. Both lists grow together,
            // so the arrays stay index-aligned; e.g. {100: 1.5, 200: null, 300: NaN} gives [100,
            // 300] and [1.5, NaN].
            if (entry.getKey() != null && entry.getValue().value != null) {
                timeStampsList.add(entry.getKey());
                valuesList.add(entry.getValue().value);
            }
        }

        int arraySize = timeStampsList.size();
        long[] timeStamps = new long[arraySize];
        Iterator<Long> iterator = timeStampsList.iterator();

        for (int i = 0; i < arraySize; i++) {
            timeStamps[i] = iterator.next();
        }

        arraySize = valuesList.size();
        double[] values = new double[arraySize];
        Iterator<Double> valueIterator = valuesList.iterator();

        for (int i = 0; i < arraySize; i++) {
            values[i] = valueIterator.next();
        }

        return new Pair<long[], double[]>(timeStamps, values);
    }

    public DataPointList toDataPointList() {
        // No emptiness check here: an empty map gives two empty arrays.
        Pair<long[], double[]> timeStampsAndValues = toTimeStampsAndValues();
        long[] timeStamps = timeStampsAndValues.getfirst();
        double[] values = timeStampsAndValues.getsecond();
        return new DataPointList(timeStamps, values);
    }

    public Observations toObservations(long fsdbMetricId) {
        // Return null if there's no data.
        if (metricOffsets.size() == 0) {
            return null;
        }

        Pair<long[], double[]> timeStampsAndValues = toTimeStampsAndValues();
        long[] timeStamps = timeStampsAndValues.getfirst();
        double[] values = timeStampsAndValues.getsecond();

        // The unit type comes from the first entry even when its value is null and it was skipped
        // above. Each kept timestamp gets the same masked id. If every value is null, an
        // Observations with empty arrays is still returned.
        long maskedFsdbMetricId = createMaskedFsdbMetricId(fsdbMetricId, getUnitType());
        long[] metricIds = new long[timeStamps.length];
        Arrays.fill(metricIds, maskedFsdbMetricId);

        return new Observations(metricIds, timeStamps, values);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((metricIdName == null) ? 0 : metricIdName.hashCode());
        result = prime * result + ((metricOffsets == null) ? 0 : metricOffsets.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // The getClass test means an instance of a subclass never equals a WhatIfMetricOffsets.
        if (getClass() != obj.getClass())
            return false;
        WhatIfMetricOffsets other = (WhatIfMetricOffsets) obj;
        if (metricIdName == null) {
            if (other.metricIdName != null)
                return false;
        } else if (!metricIdName.equals(other.metricIdName))
            return false;
        if (metricOffsets == null) {
            if (other.metricOffsets != null)
                return false;
        } else if (!metricOffsets.equals(other.metricOffsets))
            return false;
        return true;
    }

    /**
     * Create a system metric ID for FSDB that masks in the data type so that
     * what-if offset deltas can be persisted.
     * 
     * @param fsdbMetricId
     *        The fsdb metric ID to mask.
     * @param unitType
     *        The unit type.
     * @returns The masked metricId.
     */
    public static long createMaskedFsdbMetricId(long fsdbMetricId, MetricValueUnitType unitType) {
        PlatformConstants.FSDBDataType fsdbDataType = unitTypeToFsdbDataType(unitType);
        // A bitwise OR sets the data type's mask bits into the id, so applying it again with the
        // same unit type changes nothing.
        return fsdbMetricId | fsdbDataType.mask;
    }

    /**
     * Convert a MetricValueUnitType to an FSDBDataType.
     */
    private static PlatformConstants.FSDBDataType unitTypeToFsdbDataType(MetricValueUnitType unitType) {
        // ABSOLUTE maps to WHAT_IF_DELTA; every other unit type maps to WHAT_IF_DELTA_PERCENT.
        return unitType.equals(MetricValueUnitType.ABSOLUTE) ? PlatformConstants.FSDBDataType.WHAT_IF_DELTA
                : PlatformConstants.FSDBDataType.WHAT_IF_DELTA_PERCENT;
    }

}
