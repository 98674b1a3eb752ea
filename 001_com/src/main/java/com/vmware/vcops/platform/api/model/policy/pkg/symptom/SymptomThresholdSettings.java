/*
 * Pairs one symptom threshold, which must not be null, with a flag for real-time monitoring; both
 * are final and fixed by the constructor. Equality compares the two values, while hashing and the
 * string form call the threshold's own hashCode and toString directly, relying on the
 * constructor's null check.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.symptom;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

/**
 * Wrapper over symptom threshold and threshold settings
 */
public class SymptomThresholdSettings implements Serializable
{
    private static final long serialVersionUID = 1L;

    private final SymptomThreshold symptomThreshold;
    private final boolean isRealTimeMonitoringEnabled;

    public SymptomThresholdSettings(SymptomThreshold symptomThreshold, boolean isRealTimeMonitoringEnabled)
    {
        // Rejecting null here is what lets toString and hashCode dereference the threshold without
        // a check; a null argument fails with a plain RuntimeException.
        if (null == symptomThreshold) {
            throw new RuntimeException("symptom threshold settings could not be null");
        }
        this.symptomThreshold = symptomThreshold;
        this.isRealTimeMonitoringEnabled = isRealTimeMonitoringEnabled;
    }

    public SymptomThreshold getSymptomThreshold() {
        return symptomThreshold;
    }

    public boolean isRealTimeMonitoringEnabled() {
        return isRealTimeMonitoringEnabled;
    }

    @Override
    public String toString() {
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("symptomThreshold", symptomThreshold.toString())
                .append("isRealTimeMonitoringEnabled", isRealTimeMonitoringEnabled)
                .toString();
    }

    @Override
    public int hashCode() {
        return new HashCodeBuilder(17, 31)
                .append(symptomThreshold.hashCode())
                .append(isRealTimeMonitoringEnabled)
                .toHashCode();
    }

    @Override
    public boolean equals(final Object obj) {
        if (obj == null) { return false; }
        if (obj == this) { return true; }
        if (!(obj instanceof SymptomThresholdSettings)) {
            return false;
        }

        SymptomThresholdSettings other = (SymptomThresholdSettings) obj;

        // SymptomThreshold itself defines no equals, so unless a subclass overrides it, two
        // settings match only when they hold the same threshold instance and the same flag.
        return new EqualsBuilder()
            .append(this.symptomThreshold, other.symptomThreshold)
            .append(this.isRealTimeMonitoringEnabled, other.isRealTimeMonitoringEnabled)
            .isEquals();
    }
}
