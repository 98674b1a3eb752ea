package com.vmware.vcops.platform.common;

import com.galvarex.alive.common.dataobject.DataPointList;
import com.vmware.vcops.platform.api.model.common.RollUpInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedList;
import java.util.List;

public class RollUpManager {
    /**
     * Rolls samples into one value per part of [startTime, endTime]. Empty input gives an empty
     * list. maxSamples > 0 keeps only the newest results.
     */
    public static DataPointList doRollupInMemory(DataPointList dataPointList, RollUpInfo rollupInfo,
                                                 Calendar startTime, Calendar endTime, int maxSamples) {
        assert dataPointList != null;

        long[] timeStamps = dataPointList.getTimeStamps();
        DataPointList result;
        if (timeStamps.length == 0) {
            result = new DataPointList(new long[0], new double[0]);
        } else {
            List<Long> tsLists = new ArrayList<Long>();
            List<Double> dataLists = new ArrayList<Double>();

            doRollup(tsLists, dataLists, dataPointList, rollupInfo, startTime, endTime);

            int copyCount = tsLists.size();
            if (maxSamples > 0 && maxSamples < tsLists.size()) {
                copyCount = maxSamples;
            }

            assert (tsLists.size() == dataLists.size());

            long[] timestamps = new long[copyCount];
            double[] values = new double[copyCount];

            // j starts at size - copyCount, so with 10 results and maxSamples 3 indices 7, 8 and 9
            // are kept.
            for (int i = 0, j = tsLists.size() - copyCount; i < copyCount; ++i, ++j) {
                timestamps[i] = tsLists.get(j);
                values[i] = dataLists.get(j);
            }

            result = new DataPointList(timestamps, values);
        }
        return result;
    }

    /**
     * Timestamps must be ascending and not before startTime; the loop only moves forward through
     * them.
     */
    private static void doRollup(List<Long> tsLists, List<Double> dataLists, DataPointList dataPointList,
                                 RollUpInfo rollupInfo, Calendar startTime, Calendar endTime) {
        /*
         * The logic here is to partition the input timeStamps into parts; then zoom into only one part at a time; we
         * only use the "start" time and "end" time of the part.
         */
        long[] timeStamps = dataPointList.getTimeStamps();
        double[] values = dataPointList.getValues();
        RollUpType rollupType = rollupInfo.getRollUpType();
        Double defaultValue = rollupInfo.getDefaultValue();
        long startTimeMillis = startTime.getTimeInMillis();
        long endTimeMillis = endTime.getTimeInMillis();
        /*
         * When timeInterval has its field "count" set, it means parts are recurring on a "count*unit" cycle. When
         * "count" is NULL, only ONE part is concerned, whose length is limited by [startTime, endTime]
         */
        RollUpInfo.TimeInterval timeInterval = (rollupInfo.timeInterval.count != null) ? rollupInfo.timeInterval : null;
        /* without a recurring interval the whole range [startTime, endTime] forms one part */
        long intervaldurationMillis = (timeInterval != null) ?
                timeInterval.getDurationMillis() : (endTimeMillis - startTimeMillis + 1);
        long intervalStartTime = startTimeMillis;
        // Part ends are inclusive: start 0 with a 60000 ms duration gives [0, 59999].
        long intervalEndTime = startTimeMillis + intervaldurationMillis - 1;
        int listIndex = 0;
        LinkedList<Long> listTimes = null;
        IntervalIterator iterator = new IntervalIterator(startTime, endTime, timeInterval);
        // months and years have no fixed length, so their part boundaries are precomputed from the calendar
        boolean nextValueFromList = (timeInterval != null) && (timeInterval.unit == RollUpInfo.TimeInterval.Unit.MONTHS
                || timeInterval.unit == RollUpInfo.TimeInterval.Unit.YEARS);
        if (nextValueFromList) {
            listTimes = new LinkedList<Long>();
            listTimes.add(startTimeMillis);
            while (iterator.hasNext()) {
                iterator.next();
                listTimes.add(iterator.getPosition());
            }
            // Entry 0 is startTime itself, so the first part ends at entry 1. Each entry lies 1 ms
            // before a month or year step, e.g. start Jan 15 ends the first part 1 ms before Feb
            // 15.
            if (listTimes.size() > 1) {
                listIndex = 1;
                intervalEndTime = listTimes.get(1);
            }
        }
        /* the last part may have trailing time out of boundary "endTime", adjust it; we don't want to process data
         * outside of our boundary
         */
        if (intervalEndTime > endTimeMillis) {
            intervalEndTime = endTimeMillis;
        }

        /* result of last part's rollup or roll-up's seed, we consolidate only one part at a time */
        double result = getRollUpInitialValue(rollupType);

        TsPartition partition = new TsPartition();

        // we may have zero-length (empty) intervals, use condition
        // "intervalEndTime <= endTimeMillis" to cover it
        while ((partition.valueIndex < timeStamps.length) || (intervalEndTime <= endTimeMillis)) {
            if ((partition.valueIndex < timeStamps.length) && (timeStamps[partition.valueIndex] >= intervalStartTime) &&
                    (timeStamps[partition.valueIndex] <= intervalEndTime)) {
                // fall in current partition, then rollup
                switch (rollupType) {
                    case SUM:
                    case AVG:
                        result += values[partition.valueIndex];
                        break;
                    case COUNT:
                    case LATEST:
                        // do nothing
                        break;
                    case MAX:
                        result = (result < values[partition.valueIndex]) ? values[partition.valueIndex] : result;
                        break;
                    case MIN:
                        result = (result > values[partition.valueIndex]) ? values[partition.valueIndex] : result;
                        break;
                }
                // move to next timeStamp value in same partition
                partition.valueIndex++;
            } else {
                if (((partition.valueIndex >= timeStamps.length) || (timeStamps[partition.valueIndex] <= intervalEndTime))
                        && ((partition.valueIndex < timeStamps.length) || (intervalEndTime > endTimeMillis))) {
                    // the next value lies before the current partition; the partition is left unchanged
                    continue;
                }

                // the current partition is complete; finish its rollup
                switch (rollupType) {
                    case AVG:
                        // The divisor is the number of points in this part.
                        if ((partition.valueIndex - partition.lastIndex) != 0) {
                            result /= (partition.valueIndex - partition.lastIndex);
                        }
                        break;
                    case COUNT:
                        // data count is what is recorded from last partition's end to current partition's end
                        result = partition.valueIndex - partition.lastIndex;
                        break;
                    case LATEST:
                        // The last point at or before the part end. With valueIndex 0, index 0 is
                        // read.
                        result = values[(partition.valueIndex > 0) ? (partition.valueIndex - 1) : partition.valueIndex];
                        break;
                    default:
                        break;
                }

                // write to output only if any data point is available in the current partition, otherwise the
                // default value if one is set
                if ((partition.valueIndex - partition.lastIndex) > 0) {
                    // Stamped with the part's inclusive end, e.g. 59999 for [0, 59999].
                    tsLists.add(intervalEndTime);
                    dataLists.add(result);
                } else if (defaultValue != null) {
                    tsLists.add(intervalEndTime);
                    dataLists.add(defaultValue);
                }

                // lastIndex marks the first point of the next part, so valueIndex - lastIndex
                // counts each part's points.
                partition.lastIndex = partition.valueIndex;
                result = getRollUpInitialValue(rollupType);

                // ensure the start time of our next part is after end time of current partition,
                // since we will possibly create such a part with positive length
                intervalStartTime = intervalEndTime + 1;
                if (nextValueFromList) {
                    if (listIndex + 1 < listTimes.size()) {
                        listIndex++;
                        intervalEndTime = Math.min(listTimes.get(listIndex), endTimeMillis);
                    } else {
                        // Once the boundary list is used up the rollup stops, and any remaining
                        // points are dropped.
                        break;
                    }
                } else {
                    // Example: start 0, end 149999, 60000 ms parts gives ends 59999, 119999, then
                    // a shorter last part clamped to 149999.
                    if (intervalEndTime + intervaldurationMillis <= endTimeMillis) {
                        intervalEndTime += intervaldurationMillis;
                    } else if (intervalEndTime < endTimeMillis) {
                        intervalEndTime = endTimeMillis;
                    } else {
                        // Points after endTime never fall into a part and are dropped.
                        break;
                    }
                }
            }
        }
    }

    /**
     * Steps a copy of startTime by count units. getPosition is 1 ms before the current step, the
     * inclusive end of the part just passed.
     */
    private static class IntervalIterator {
        private final long startTime;
        private final long endTime;
        private final RollUpInfo.TimeInterval timeInterval;
        private final Calendar instance;

        public IntervalIterator(Calendar startTime, Calendar endTime, RollUpInfo.TimeInterval timeInterval) {
            // Equal start and end are allowed and give a one-millisecond range.
            if (startTime.after(endTime)) {
                throw new IllegalArgumentException("startTime is less or equal than endTime");
            }

            this.startTime = startTime.getTimeInMillis();
            this.endTime = endTime.getTimeInMillis();
            this.timeInterval = timeInterval;
            // A clone, so stepping never moves the caller's startTime.
            instance = (Calendar) startTime.clone();
        }

        public boolean hasNext() {
            return instance.getTimeInMillis() <= endTime;
        }

        public void next() {
            if (timeInterval == null) {
                /* if there is no interval, then the whole range forms one part */
                assert (endTime != startTime);
                int shift = (int) (endTime - startTime);
                // Moves 1 ms past endTime in one step, so hasNext turns false after one part.
                instance.add(Calendar.MILLISECOND, ++shift);
                return;
            }

            switch (timeInterval.unit) {
                case MINUTES:
                    instance.add(Calendar.MINUTE, timeInterval.count);
                    break;
                case HOURS:
                    instance.add(Calendar.HOUR, timeInterval.count);
                    break;
                case DAYS:
                    instance.add(Calendar.DAY_OF_YEAR, timeInterval.count);
                    break;
                case WEEKS:
                    // A week is 7 calendar days.
                    instance.add(Calendar.DAY_OF_YEAR, timeInterval.count * 7);
                    break;
                case MONTHS:
                    instance.add(Calendar.MONTH, timeInterval.count);
                    break;
                case YEARS:
                    instance.add(Calendar.YEAR, timeInterval.count);
                    break;
            }
        }

        public long getPosition() {
            return instance.getTimeInMillis() - 1;
        }
    }

    private static class TsPartition {
        int valueIndex = 0;
        int lastIndex = 0;
    }

    /**
     * MAX and MIN start at infinities so the first point always wins. The other types start at 0,
     * and NONE is rejected before any output is written.
     */
    private static double getRollUpInitialValue(RollUpType rollupType) {
        double initialValue = 0;
        switch (rollupType) {
            case MAX:
                initialValue = Double.NEGATIVE_INFINITY;
                break;
            case MIN:
                initialValue = Double.POSITIVE_INFINITY;
                break;
            case NONE:
                throw new IllegalArgumentException("NONE not supported");
            default:
        }
        return initialValue;
    }

}
