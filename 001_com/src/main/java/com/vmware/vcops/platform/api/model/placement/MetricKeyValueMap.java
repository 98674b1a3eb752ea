/*
 * Keeps one leaf metric key with either a Double or a String value, picked by which constructor is
 * used; toString shows whichever is present.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;

/**
 * One leaf metric of a resource container with its numeric or string value.
 */
public class MetricKeyValueMap implements Serializable {

    private static final long serialVersionUID = 1L;

    private String leafMetricKey;

    private Double metricValue;

    private String metricStringValue;

    public MetricKeyValueMap() {
    }

    /**
     * Leaves metricStringValue null. A literal null second argument would not compile, because
     * this overload and the String one are then ambiguous.
     */
    public MetricKeyValueMap(String leafMetricKey, Double metricValue) {
        this.leafMetricKey = leafMetricKey;
        this.metricValue = metricValue;
    }

    public MetricKeyValueMap(String leafMetricKey, String metricStringValue) {
        this.leafMetricKey = leafMetricKey;
        this.metricStringValue = metricStringValue;
    }

    public String getLeafMetricKey() {
        return leafMetricKey;
    }

    public void setLeafMetricKey(String leafMetricKey) {
        this.leafMetricKey = leafMetricKey;
    }

    public Double getMetricValue() {
        return metricValue;
    }

    public void setMetricValue(Double metricValue) {
        this.metricValue = metricValue;
    }

    public String getMetricStringValue() {
        return metricStringValue;
    }

    public void setMetricStringValue(String metricStringValue) {
        this.metricStringValue = metricStringValue;
    }

    @Override
    public String toString() {
        // The string value wins when it is non-null: key "state" with string "on" and value 1.0
        // prints "state=on", and with both values null it prints "state=null".
        return leafMetricKey + "=" + (metricStringValue != null ? metricStringValue : metricValue);
    }
}
