/*
 * Holds the thresholds for an underused check as a serializable policy element: two nullable
 * percentages and a LogicOperator. Equality and hashing are value-based over those three fields.
 * The no-argument constructor leaves all three null, and neither constructor applies the public
 * DEFAULT constants, so callers must set values explicitly.
 */
package com.vmware.vcops.platform.api.model.policy;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

public class UnderusedSettings extends PolicyElementBase implements Serializable {

    private static final long serialVersionUID = 7323225220601324614L;

    /**
     * Default for underusedPercentThreshold; no constructor assigns it, so a new instance keeps
     * null until a value is set.
     */
    public static final double DEFAULT_UNDERUSED_PERCENT_THRESHOLD = 1.0;

    public static final LogicOperator DEFAULT_LOGIC_OPERATOR = LogicOperator.OR;

    /**
     * Boxed Double so that null can mean "not set"; EqualsBuilder treats two nulls as equal, and a
     * null and a value as unequal.
     */
    private Double recommendedSizePercentThreshold;

    private Double underusedPercentThreshold;

    private LogicOperator logicOperator;

    public UnderusedSettings() {
    }

    public UnderusedSettings(Double recommendedSizePercentThreshold, Double underusedPercentThreshold, LogicOperator logicOperator) {
        this.recommendedSizePercentThreshold = recommendedSizePercentThreshold;
        this.underusedPercentThreshold = underusedPercentThreshold;
        this.logicOperator = logicOperator;
    }

    public Double getRecommendedSizePercentThreshold() {
        return recommendedSizePercentThreshold;
    }

    public void setRecommendedSizePercentThreshold(Double recommendedSizePercentThreshold) {
        this.recommendedSizePercentThreshold = recommendedSizePercentThreshold;
    }

    public Double getUnderusedPercentThreshold() {
        return underusedPercentThreshold;
    }

    public void setUnderusedPercentThreshold(Double underusedPercentThreshold) {
        this.underusedPercentThreshold = underusedPercentThreshold;
    }

    public LogicOperator getLogicOperator() {
        return logicOperator;
    }

    public void setLogicOperator(LogicOperator logicOperator) {
        this.logicOperator = logicOperator;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals so that equal objects hash alike; HashCodeBuilder
        // rejects even seeds, which is why 359 and 389 are odd.
        return new HashCodeBuilder(359, 389).append(recommendedSizePercentThreshold).append(underusedPercentThreshold).append(logicOperator)
                .toHashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // The instanceof check also returns false for null and lets a subclass with matching
        // fields compare equal.
        if (!(obj instanceof UnderusedSettings))
            return false;
        UnderusedSettings underusedSettings = (UnderusedSettings) obj;
        return new EqualsBuilder().append(recommendedSizePercentThreshold, underusedSettings.recommendedSizePercentThreshold)
                .append(underusedPercentThreshold, underusedSettings.underusedPercentThreshold).append(logicOperator, underusedSettings.logicOperator)
                .isEquals();
    }

}
