/*
 * Carries a set of double values and a public lduId that callers set separately, since neither
 * constructor assigns it.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collections;
import java.util.Set;

public class MetricStringValuesParam implements Serializable {
    private static final long serialVersionUID = -7244711980402440453L;
    public LDUID lduId;
    public final Set<Double> doubleValues;

    /**
     * Wraps the value in an immutable one-element set.
     */
    public MetricStringValuesParam(double doubleValue) {
        this(Collections.singleton(doubleValue));
    }

    public MetricStringValuesParam(Set<Double> doubleValues) {
        this.doubleValues = doubleValues;
    }
}
