package com.galvarex.alive.common.dataobject;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;

import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;
import org.apache.commons.math3.stat.StatUtils;

/**
 * Parallel arrays: timeStamps with either values or stringValues, never both. Optional smooth and
 * threshold arrays share the same length. Array constructors and getters pass the arrays by
 * reference, so writes through DataPoint change this list.
 */
public class DataPointList implements Serializable {
	private static final long serialVersionUID = 7925990748325794191L;
	
	/**
	 * Invalid threshold value is constant, means no threshold supplied and alarm shouldn't be promoted.
	 */
	public static final double INVALID_THRESHOLD_VALUE = Double.NaN;

	/**
	 * List of metrics returned from the source.
	 */
	private final long[] timeStamps;
	/**
	 * Null for string lists, and stringValues is null for numeric lists; length() asserts that at
	 * least one is set.
	 */
	private final double[] values;

	/**
	 * List of property/string metrics returned from the source.
	 */
	private final String[] stringValues;

	/**
	 * List of smoothed values
	 */
	private double[] smoothValues = null;

	/**
	 * List of thresholds; any data source may ignore this field.
	 */
	private double[] minThresholds = null;
	private double[] maxThresholds = null;

	public DataPointList(long[] timeStamps, double[] values) {
		this.timeStamps = timeStamps;
		this.values = values;
		this.stringValues = null;
		assert (values != null);
		assert (timeStamps != null);
		assert (values.length == timeStamps.length);
	}

	/**
	 * Copies the collections in iteration order. A null element throws NullPointerException on
	 * unboxing.
	 */
	public DataPointList(Collection<Long> timeStamps, Collection<Double> values) {
		assert (values != null);
		assert (timeStamps != null);
		assert (values.size() == timeStamps.size());
		this.stringValues = null;
		this.timeStamps = new long[timeStamps.size()];
		int i = 0;
		for (final Long timeStamp : timeStamps) {
			this.timeStamps[i] = timeStamp;
			i++;
		}
		this.values = new double[values.size()];
		i = 0;
		for (final Double value : values) {
			this.values[i] = value;
			i++;
		}
	}

	public DataPointList(long[] timeStamps, String[] stringValues) {
		this.timeStamps = timeStamps;
		this.values = null;
		this.stringValues = stringValues;
		assert (stringValues != null);
		assert (timeStamps != null);
		assert (stringValues.length == timeStamps.length);
	}

	public boolean isEmpty() {
		return timeStamps.length == 0;
	}

	/**
	 * @return list of timeStamps corresponding to values for values
	 */
	public long[] getTimeStamps() {
		return timeStamps;
	}

	/**
	 * @return list of values or null
	 */
	public double[] getValues() {
		return values;
	}

	/**
	 * @return list of string values or null
	 */
	public String[] getStringValues() {
		return stringValues;
	}

	/**
	 * @return true if {@link #getValues()} is not null and its length is greater than zero.
	 */
	public boolean hasValues() {
		return values != null && values.length > 0;
	}

	/**
	 * @return true if {@link #getStringValues()} is not null and its length is greater than zero.
	 */
	public boolean hasStringValues() {
		return stringValues != null && stringValues.length > 0;
	}

	public double[] getSmoothValues() {
		return smoothValues;
	}

	public double[] getMinThresholds() {
		return minThresholds;
	}

	public double[] getMaxThresholds() {
		return maxThresholds;
	}

	public DataPoint begin() {
		return begin(null, null);
	}

	public DataPoint begin(Long startTimeInterval, Long endTimeInterval) {
		return new DataPoint(this, startTimeInterval, endTimeInterval);
	}

	/**
	 * Checks the length invariants when assertions are enabled, then reports the timestamp count.
	 */
	public int length() {
		assert (timeStamps != null);
		assert (values != null || stringValues != null);
		assert (values == null || values.length == timeStamps.length);
		assert (stringValues == null || stringValues.length == timeStamps.length);
		return timeStamps.length;
	}

	/**
	 * Checks threshold list being set or not
	 *
	 * @return true if {@link #getMinThresholds()} and {@link #getMaxThresholds()} are NOT null.
	 */
	public boolean hasThreshold() {
		return (minThresholds != null && maxThresholds != null);
	}

	/**
	 * Checks smooth list being set or not
	 *
	 * @return true if {@link #getSmoothValues()} is NOT null.
	 */
	public boolean hasSmoothList() {
		return (smoothValues != null);
	}

	/**
	 * Creates the min and max threshold arrays if they don't exist yet and the list has values.
	 * The values of these arrays will be initialized by NaN.
	 */
	public void createThreshold() {
		// Does nothing for string-only or empty lists, so those never get threshold arrays.
		if (!hasThreshold() && hasValues()) {
			minThresholds = new double[length()];
			maxThresholds = new double[length()];
			for (int i = 0; i < minThresholds.length; i++) {
				maxThresholds[i] = minThresholds[i] = Double.NaN;
			}
		}
	}

	/**
	 * Creates new smooth data list array If doesn't exist yet
	 */
	public void createSmoothList() {
		if (!hasSmoothList() && hasValues()) {
			smoothValues = new double[length()];
		}
	}

	/**
	 * Assumes timestamps are ascending and returns the last one without scanning. Returns
	 * Long.MIN_VALUE when empty.
	 */
	public long getMaxTimeStamp() {
		assert (timeStamps != null);
		if (timeStamps.length > 0) {
			return timeStamps[timeStamps.length-1];
		}
		return Long.MIN_VALUE;
	}

	public long getMaxTimeStamp(int index) {
		assert (timeStamps != null);
		assert (index >= 0 && index < timeStamps.length);
		long result = Long.MIN_VALUE;
		for (int i = index; i < timeStamps.length; i++) {
			if (result < timeStamps[i]) {
				result = timeStamps[i];
			}
		}
		return result;
	}

	/**
	 * Returns Long.MAX_VALUE when the list is empty.
	 */
	public long getMinTimeStamp() {
		assert timeStamps != null;
		long result = Long.MAX_VALUE;
		for (int i = 0; i < timeStamps.length; i++) {
			if (result > timeStamps[i]){
				result = timeStamps[i];
			}
		}
		return result;
	}

	public long getMinTimeStamp(int index) {
		assert (timeStamps != null);
		assert (index >= 0 && index < timeStamps.length);
		long result = Long.MAX_VALUE;
		for (int i = index; i < timeStamps.length; i++) {
			if (result > timeStamps[i]) {
				result = timeStamps[i];
			}
		}
		return result;
	}

	/**
	 * Returns NEGATIVE_INFINITY when empty. NaN entries never win because comparisons with NaN are
	 * false.
	 */
	public double getMaxValue() {
		assert values != null;
		double result = Double.NEGATIVE_INFINITY;
		for (int i = 0; i < values.length; i++) {
			if (result < values[i]) {
				result = values[i];
			}
		}
		return result;
	}

	public double getMinValue() {
		assert values != null;
		double result = Double.POSITIVE_INFINITY;
		for (int i = 0; i < values.length; i++) {
			if (result > values[i]) {
				result = values[i];
			}
		}
		return result;
	}
	
	/**
	 * Both bounds are inclusive and timestamps must be ascending. The range is clamped to 0 and
	 * 100, because StatUtils.percentile accepts only (0, 100]. The sort works on a copy, so values
	 * keeps its order.
	 */
	public double getPercentileValue(long startTime, long endTime, double percentage) {
		assert values != null;
		if (endTime < startTime || timeStamps.length == 0 || values.length == 0 || endTime < timeStamps[0] || 
				startTime > timeStamps[timeStamps.length-1]) {
			return Double.NaN;
		}
		
		// Find data in range
		int startOfRange = 0;
		int endOfRange = timeStamps.length - 1;
		for (; startOfRange < timeStamps.length && startTime > timeStamps[startOfRange]; startOfRange++)
			;
		for (; endOfRange >= 0 && endTime < timeStamps[endOfRange]; endOfRange--)
			;
		// Zero or one point in range. With timestamps {10,20,30} and range 12..18, start is 1 and
		// end is 0, so NaN is returned.
		if (startOfRange > endOfRange) {
			return Double.NaN;
		}
		if (startOfRange == endOfRange) {
			return values[startOfRange];
		}
		
		double cloneVal[] = Arrays.copyOfRange(values, startOfRange, endOfRange+1);
		Arrays.sort(cloneVal);
		
		// Calculate percentile
		double result;
		if (percentage >= 100) {
			result = cloneVal[cloneVal.length-1];
		} else if (percentage <= 0) {
			result = cloneVal[0];
		} else {
			result = StatUtils.percentile(cloneVal, percentage);
		}
		return result;
	}

	/**
	 * Returns NaN when there are no thresholds. It also returns NaN when the first entry is NaN,
	 * since no later comparison can replace it.
	 */
	public double getMaxThresholdValue() {
		double result = Double.NaN;
		if (maxThresholds != null && maxThresholds.length > 0) {
			result = maxThresholds[0];
			for (int i = 1; i < maxThresholds.length; i++) {
				if (result < maxThresholds[i]) {
					result = maxThresholds[i];
				}
			}
		}
		return result;
	}

	public double getMinThresholdValue() {
		double result = Double.NaN;
		if (minThresholds != null && minThresholds.length > 0) {
			result = minThresholds[0];
			for (int i = 1; i < minThresholds.length; i++) {
				if (result > minThresholds[i]) {
					result = minThresholds[i];
				}
			}
		}
		return result;
	}
	
	/**
	 * @param TimeStamp - timestamp to find
	 * @return offset to data corresponding to this timestamp or whichever is closest on end passed
	 */
	private int findTimestampIndex(long TimeStamp, boolean first) {
        int beg = 0;
        int end = timeStamps.length - 1;
        int index = (end / 2);
        
        int lastindex = 0;
        if (end < 0) {
            return -1;
        }

        do {
            long comp = timeStamps[index];

            if (comp == TimeStamp) {
            	return index;
            }
            else if (comp < TimeStamp) {
            	beg = index + 1;
            }
            else {
            	end = index - 1;
            }
            
            lastindex = index;

            index = (beg + end) / 2;
        } while (beg <= end);

        // Adjust return value based on requesting record to be before/after the value passed
        // if 'first', bias it, such that the offset found is _after_ the value passed. This
        // ensures we get records starting at this offset
        if (first) {
        	while (lastindex < timeStamps.length && timeStamps[lastindex] < TimeStamp) ++lastindex;
        }
        else {
        	while (lastindex >= 0 && timeStamps[lastindex] > TimeStamp) --lastindex;
        }
        // If bias for first time frame is larger than size of list (ie, request is for start datetime after last timestamp) 
        // then there's no overlap and return 'no data' by making lastIndex -1
        if (lastindex < 0 || lastindex >= timeStamps.length) {
        	return -1;
        }
        return lastindex;
	}
	
	/**
	 * Both bounds are inclusive, and startTime must not exceed endTime. Null bounds throw on
	 * unboxing. Returns copies, or an empty list of the same kind when nothing overlaps.
	 */
	public DataPointList getDataForTimeRange(Long startTime, Long endTime) {
		int strtidx = 0;
		int endidx = 0;
		
		strtidx = findTimestampIndex(startTime, true);
		endidx  = findTimestampIndex(endTime, false);
		if (strtidx == -1 || endidx == -1) {
			return (hasStringValues() ? new DataPointList(new long[]{}, new String[]{}) :
				new DataPointList(new long[]{}, new double[]{}));
		}
		int size = endidx - strtidx + 1;

		long [] newtimes = new long[size];
		System.arraycopy(timeStamps, strtidx, newtimes, 0, size);
		
		DataPointList returnList;
    
		if (hasValues()) {
			double[] newvals = new double[size]; 
			System.arraycopy(values,  strtidx, newvals, 0, size);
			returnList = new DataPointList(newtimes, newvals); 
        } else {
        	String[] newvals = new String[size]; 
			System.arraycopy(stringValues,  strtidx, newvals, 0, size);
			returnList = new DataPointList(newtimes, newvals);
        }

        // The optional arrays are sliced with the same indices so they stay aligned with the
        // timestamps.
        if (hasSmoothList()) {
        	returnList.smoothValues = new double[size];
        	System.arraycopy(smoothValues, strtidx, returnList.smoothValues, 0, size);
        }
        if (hasThreshold()) {
        	returnList.minThresholds = new double[size];
        	System.arraycopy(minThresholds, strtidx, returnList.minThresholds, 0, size);
        	returnList.maxThresholds = new double[size];
        	System.arraycopy(maxThresholds, strtidx, returnList.maxThresholds, 0, size);
        }
		return returnList;
    }

    /**
	 * Gets last data point before the date.
	 * @param timeStamp - used for match.
	 * @return last data point before the date. If such point not exists return null.
	 */
	public DataPointList getLastBeforeCertainTime(long timeStamp) {
		final int index = findTimestampIndex(timeStamp, false);
		if (index == -1) {
			return null;
		}
		final long[] time = {timeStamps[index]};
		if (values == null) {
			return new DataPointList(time, new String[]{stringValues[index]});
		}
		final double[] value = {values[index]};

		return new DataPointList(time, value);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		final DataPointList that = (DataPointList) o;

		if (!Arrays.equals(timeStamps, that.timeStamps)) return false;
		if (!Arrays.equals(values, that.values)) return false;
		if (!Arrays.equals(stringValues, that.stringValues)) return false;
		if (!Arrays.equals(smoothValues, that.smoothValues)) return false;
		if (!Arrays.equals(minThresholds, that.minThresholds)) return false;
		return Arrays.equals(maxThresholds, that.maxThresholds);

	}

	@Override
	public int hashCode() {
		int result = timeStamps != null ? Arrays.hashCode(timeStamps) : 0;
		result = 31 * result + (values != null ? Arrays.hashCode(values) : 0);
		result = 31 * result + (stringValues != null ? Arrays.hashCode(stringValues) : 0);
		result = 31 * result + (smoothValues != null ? Arrays.hashCode(smoothValues) : 0);
		result = 31 * result + (minThresholds != null ? Arrays.hashCode(minThresholds) : 0);
		result = 31 * result + (maxThresholds != null ? Arrays.hashCode(maxThresholds) : 0);
		return result;
	}

	@Override
	public String toString() {
		ToStringBuilder toStrBuilder = new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE);
		toStrBuilder.append("length", length());
		toStrBuilder.append("timestamps", timeStamps);
		toStrBuilder.append("values", values);
		toStrBuilder.append("stringValues", stringValues);
		if(maxThresholds != null) {
			toStrBuilder.append("maxThresholds", maxThresholds);
		}
		if(minThresholds != null) {
			toStrBuilder.append("minThresholds", minThresholds);
		}
		return toStrBuilder.toString();
	}

}
