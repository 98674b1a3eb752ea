/*
 * Serializable value holding one metric key with a value and its unit type; equals and hashCode
 * cover all three fields.
 */
package com.vmware.vcops.platform.api.model.whatif;

import com.galvarex.alive.common.dataobject.MetricValueUnitType;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@SuppressWarnings("serial")
public class WhatIfMetricValueData implements Serializable {
    private String metricKey;

    private Double value;
    
    private MetricValueUnitType valueType;

    public WhatIfMetricValueData(String metricKey, Double value, MetricValueUnitType valueType) {
        this.metricKey = metricKey;
        this.value = value;
        this.valueType = valueType;
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(19, 61).append(metricKey).append(value).append(valueType).toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WhatIfMetricValueData)) {
            return false;
        }

        WhatIfMetricValueData o = (WhatIfMetricValueData) obj;

        // The Double value is compared with Double.equals, so two NaN values are equal while 0.0
        // and -0.0 are not.
        return new EqualsBuilder().append(metricKey, o.metricKey).append(value, o.value).append(valueType, o.valueType).isEquals();
    }

    public String getMetricKey() {
        return metricKey;
    }

    /**
     * Returns the key it was given.
     */
    public String setMetricKey(String metricKey) {
        this.metricKey = metricKey;
        return metricKey;
    }

    public Double getValue() {
        return value;
    }

    public void setValue(Double value) {
        this.value = value;
    }
    
    public MetricValueUnitType getValueType() {
        return valueType;
    }
    
    /**
     * This setValue overload sets the unit type, not the value. Which overload runs is chosen by
     * the argument's static type.
     */
    public void setValue(MetricValueUnitType valueType) {
        this.valueType = valueType;
    }
}
