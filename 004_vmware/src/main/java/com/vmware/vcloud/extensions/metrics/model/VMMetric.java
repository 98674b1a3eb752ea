package com.vmware.vcloud.extensions.metrics.model;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One sample of one metric: its name, value (as text) and unit, as an element of the "metrics" list of
 * {@link VMMetrics}. The time (in milliseconds) and the interval (in seconds) are those of the
 * enclosing VMMetrics, which the readers copy in, or those given to the constructor.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VMMetric {

    @JsonProperty("name")
    private String name;

    @JsonProperty("value")
    private String value;

    @JsonProperty("unit")
    private String unit;

    @JsonIgnore
    private Long timestampInMS;

    @JsonIgnore
    private Integer interval;

    public VMMetric() {
    }

    public VMMetric(String name, Object value, long timestampInMS, int interval) {
        this.name = name;
        this.value = value == null ? null : value.toString();
        this.timestampInMS = timestampInMS;
        this.interval = interval;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /**
     * The value as a number; null when there is no value.
     *
     * @throws NumberFormatException when the value is text that is not a number (a status, say)
     */
    @JsonIgnore
    public Double getValueAsDouble() {
        return value == null ? null : Double.valueOf(value);
    }

    /** The value as text; null when there is no value. */
    @JsonIgnore
    public String getValueAsString() {
        return value;
    }

    public Long getTimestampInMS() {
        return timestampInMS;
    }

    public void setTimestampInMS(Long timestampInMS) {
        this.timestampInMS = timestampInMS;
    }

    public Integer getInterval() {
        return interval;
    }

    public void setInterval(Integer interval) {
        this.interval = interval;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        return name + "=" + value + "@" + timestampInMS;
    }
}
