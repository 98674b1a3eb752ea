package com.vmware.ops.api.model.stat;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/** The values of one stat key at the given times, as sent to a resource. */
@JsonIgnoreProperties(ignoreUnknown = true)
public class StatContent {
    private String statKey;
    private long[] timestamps;
    private double[] data;

    public String getStatKey() {
        return statKey;
    }

    public void setStatKey(String statKey) {
        this.statKey = statKey;
    }

    public long[] getTimestamps() {
        return timestamps;
    }

    public void setTimestamps(long[] timestamps) {
        this.timestamps = timestamps;
    }

    public double[] getData() {
        return data;
    }

    public void setData(double[] data) {
        this.data = data;
    }
}
