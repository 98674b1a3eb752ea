/*
 * Holds one profile metric reading: a key, a Double value, and an optional unit and display order.
 * Setters exist for every field except display order. The two-argument constructor leaves unit and
 * displayOrder null. equals compares all four fields, while hashCode uses only key and value;
 * toString prints all four in short-prefix style.
 */
package com.vmware.vcops.platform.api.model.profile;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Simple Metric Data POJO tracks metricKey & value.
 *
 */
public class ProfileMetricValueData implements Serializable {
    private String metricKey;
    private Double value;
    private String unit;

    private Integer displayOrder;

    /**
     * Creates a new metric data with the given info.
     *
     * @param metricKeyIn
     * @param valueIn
     */
    public ProfileMetricValueData(String metricKeyIn, Double valueIn) {
        this.metricKey = metricKeyIn;
        this.value = valueIn;
    }

    /**
     * Creates a new metric data with the given info.
     *
     * @param metricKeyIn
     * @param valueIn
     * @param unit
     * @param displayOrder
     */
    public ProfileMetricValueData(String metricKeyIn, Double valueIn, String unit, Integer displayOrder) {
        this.metricKey = metricKeyIn;
        this.value = valueIn;
        this.unit=unit;
        this.displayOrder = displayOrder;
    }

    @Override
    public int hashCode() {
        // Hashing only metricKey and value stays consistent with equals, which checks those plus
        // unit and displayOrder. For example, two objects that differ only in unit share a hash
        // but are not equal.
        return (
                new HashCodeBuilder(19, 61).
                        append(this.metricKey).
                        append(this.value).
                        toHashCode()
        );
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;

        if ((obj instanceof ProfileMetricValueData) == false) return false;
        ProfileMetricValueData o = (ProfileMetricValueData) obj;

        // EqualsBuilder compares null-safely, so two objects built with the two-argument
        // constructor are equal whenever their key and value match.
        return new EqualsBuilder().
                append(this.metricKey, o.metricKey).
                append(this.value, o.value).append(this.unit, o.unit)
                .append(this.displayOrder, o.displayOrder).
                        isEquals();
    }

    public String getMetricKey() {
        return this.metricKey;
    }

    /**
     * Returns the value just stored, because a Java assignment expression evaluates to the
     * assigned value.
     */
    public String setMetricKey(String metricKey) {
        return this.metricKey = metricKey;
    }

    public Double getValue() {
        return this.value;
    }

    public void setValue(Double value) { this.value = value; }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    @Override
    public String toString() {
        // displayOrder has no getter, so this string is the only output that exposes it.
        return (
                new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).
                        append("metricKey", this.metricKey).
                        append("value", this.value).append("unit", this.unit).append("displayOrder", displayOrder).
                        toString()
        );
    }
}
