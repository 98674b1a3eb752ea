/*
 * Identifies a symptom trigger by one metric key. After Java deserialization the key is passed
 * through MetricKeyReferences before the object is used, and equality, hashing and the string form
 * all rest on that single field.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.common.MetricKeyReferences;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Metric trigger, identified by a metric key.
 */
public class SymptomMetricTrigger extends SymptomTrigger implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Not final because readObject replaces it after the default read.
     */
    private MetricKey metricKey;

    public SymptomMetricTrigger(MetricKey metricKey) {
        this.metricKey = metricKey;
    }

    // after deserialization, resolve the MetricKey this trigger holds against the registered MetricKey references.
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // The default read must come first so the field holds the serialized key before it is
        // resolved.
        in.defaultReadObject();
        this.metricKey = MetricKeyReferences.getMetricKey(this.metricKey);
    }

    public MetricKey getMetricKey() {
        return metricKey;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("metricKey", metricKey)
                .toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(metricKey)
                .toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        if (!(obj instanceof SymptomMetricTrigger)) {
            return false;
        }

        SymptomMetricTrigger symptomMetricTrigger = (SymptomMetricTrigger) obj;

        // Two triggers match when their keys are equal by MetricKey.equals; EqualsBuilder treats
        // two null keys as equal, and HashCodeBuilder also accepts a null key.
        return new EqualsBuilder()
            .append(this.metricKey, symptomMetricTrigger.metricKey)
            .isEquals();
    }
}
