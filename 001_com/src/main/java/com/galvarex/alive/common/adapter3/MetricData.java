package com.galvarex.alive.common.adapter3;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One observation of a metric or property: its key, the time in milliseconds and either a number
 * or a string value (then the number is null).
 */
public class MetricData implements Serializable {
    private static final long serialVersionUID = 1L;

    /** A list of observations. */
    public static class MetricDataList extends ArrayList<MetricData> {
        private static final long serialVersionUID = 1L;
    }

    private final MetricKey metricKey;
    private final long timestamp;
    private final Double value;
    private final String stringValue;
    private int metricId;

    public MetricData(MetricKey metricKey, long timestamp, double value) {
        this.metricKey = metricKey;
        this.timestamp = timestamp;
        this.value = value;
        this.stringValue = null;
    }

    public MetricData(MetricKey metricKey, long timestamp, long value) {
        this(metricKey, timestamp, (double) value);
    }

    public MetricData(MetricKey metricKey, long timestamp, int value) {
        this(metricKey, timestamp, (double) value);
    }

    /** A string observation; it has no numeric value. */
    public MetricData(MetricKey metricKey, long timestamp, String stringValue) {
        this.metricKey = metricKey;
        this.timestamp = timestamp;
        this.value = null;
        this.stringValue = stringValue;
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Double getValue() {
        return value;
    }

    public String getStringValue() {
        return stringValue;
    }

    public boolean isStringValue() {
        return stringValue != null;
    }

    /** The platform's id of the metric key, 0 until one is given. */
    public int getMetricId() {
        return metricId;
    }

    public void setMetricId(int metricId) {
        this.metricId = metricId;
    }

    @Override
    public String toString() {
        return metricKey + "@" + timestamp + "=" + (stringValue != null ? stringValue : String.valueOf(value));
    }
}
