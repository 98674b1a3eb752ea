package com.vmware.vcops.platform.api.model.alarm.query;

import java.io.Serializable;

/**
 * A time criterion of an alert search: from and to in epoch milliseconds, either end open when null.
 */
public class QueryTimeRange implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long startTime;

    private Long endTime;

    public QueryTimeRange() {
    }

    public QueryTimeRange(Long startTime, Long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    /**
     * Whether the time lies in the range, ends included.
     */
    public boolean contains(long time) {
        return (startTime == null || time >= startTime) && (endTime == null || time <= endTime);
    }

    @Override
    public String toString() {
        return "[" + startTime + ", " + endTime + "]";
    }
}
