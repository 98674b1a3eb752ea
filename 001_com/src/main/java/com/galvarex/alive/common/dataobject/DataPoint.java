/*
 * A new cursor starts before the first point, so a caller must call next() and get true before
 * using any getter or setter. Each getter and setter reads or writes the list's own arrays in
 * place, so writes change the shared DataPointList. Time filtering happens only when both interval
 * bounds are non-null; if either bound is null, next() visits every point.
 */
package com.galvarex.alive.common.dataobject;

/**
 * Cursor over the points of a {@link DataPointList}, optionally limited to a time interval.
 */
public class DataPoint {
	private final DataPointList dpList;
	private final Long startTimeInterval;
	private final Long endTimeInterval;
	private int index;

	public DataPoint(DataPointList dpList) {
		this(dpList, null, null);
	}

    public DataPoint(DataPointList dpList, Long startTimeInterval, Long endTimeInterval) {
    	this.dpList = dpList;
    	this.startTimeInterval = startTimeInterval;
    	this.endTimeInterval = endTimeInterval;
        // An index of -1 means next() has not been called yet; the asserts in the accessors reject
        // reads in this state.
        index = -1;
    }

    public double getValue() {
        assert (index >= 0 && index < dpList.length());
        return dpList.getValues()[index];
    }

    public void setValue(double value) {
        assert (index >= 0 && index < dpList.length());
        dpList.getValues()[index] = value;
    }
    
    public long getTimeStamp() {
        assert (index >= 0 && index < dpList.length());
        return dpList.getTimeStamps()[index];
    }

    public void setTimeStamp(long timeStamp) {
        assert (index >= 0 && index < dpList.length());
        dpList.getTimeStamps()[index] = timeStamp;
    }
    
    public double getMinThreshold() {
        assert (index >= 0 && index < dpList.length());
        // Returns NaN when the list has no threshold arrays, matching the NaN that createThreshold
        // puts in new slots.
        return (dpList.getMinThresholds() != null ? dpList.getMinThresholds()[index] : Double.NaN);
    }
    
    public double getMaxThreshold() {
        assert (index >= 0 && index < dpList.length());
        return (dpList.getMaxThresholds() != null ? dpList.getMaxThresholds()[index] : Double.NaN);
    }

    public void setThreshold(double minThreshold, double maxThreshold) {
        assert (index >= 0 && index < dpList.length());
        // Threshold arrays are created on the first call, so setting one point's threshold leaves
        // NaN at every other point.
        if (!dpList.hasThreshold()) {
        	dpList.createThreshold();
        }
        dpList.getMinThresholds()[index] = minThreshold;
        dpList.getMaxThresholds()[index] = maxThreshold;
    }

    public boolean next() {
        ++index;
        if (startTimeInterval != null && endTimeInterval != null) {
        	final long[] timeStamps = dpList.getTimeStamps();
        	// The interval is half-open. With time stamps {10,20,30} and bounds 15 and 30, only
        	// index 1 is visited: 10 is below the start, and 30 is not below the end.
        	while (index < dpList.length() && (timeStamps[index] < startTimeInterval || timeStamps[index] >= endTimeInterval)) {
        		index++;
        	}
        }
        return (index < dpList.length());
    }
}
