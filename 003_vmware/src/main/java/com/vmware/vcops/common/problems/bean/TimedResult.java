/*
 * Immutable: every field is final and set only by the constructor, so there are no setters.
 */
package com.vmware.vcops.common.problems.bean;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A value measured over a time span [startTime, endTime] (epoch milliseconds).
 */
public class TimedResult {

    @JsonProperty("startTime")
    private final long startTime;

    @JsonProperty("endTime")
    private final long endTime;

    @JsonProperty("value")
    private final float value;

    /**
     * The span ends are stored as given, without checking that startTime is not after endTime.
     */
    public TimedResult(long startTime, long endTime, float value) {
        this.startTime = startTime;
        this.endTime = endTime;
        this.value = value;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getValue() {
        return value;
    }
}
