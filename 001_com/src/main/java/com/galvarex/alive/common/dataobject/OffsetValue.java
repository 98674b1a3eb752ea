package com.galvarex.alive.common.dataobject;

import java.io.Serializable;

/**
 * A what-if offset to a metric value, in natural units or as a percentage.
 */
public class OffsetValue implements Serializable {

    private static final long serialVersionUID = 1L;

    public final MetricValueUnitType valueType;

    public final Double value;

    public OffsetValue(MetricValueUnitType valueType, Double value) {
        this.valueType = valueType;
        this.value = value;
    }

    @Override
    public String toString() {
        return value + " (" + valueType + ")";
    }
}
