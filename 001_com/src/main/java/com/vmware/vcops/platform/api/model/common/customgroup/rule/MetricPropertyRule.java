package com.vmware.vcops.platform.api.model.common.customgroup.rule;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.vcops.platform.api.model.common.customgroup.rules.condition.RuleCondition;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A {@link Rule} that classifies a resource by a comparing its numeric metric or property value according to a given
 * condition. For example, "age" of a VM is greater than 60.
 */
public class MetricPropertyRule implements Rule {

    private static final long serialVersionUID = 2284782058246635439L;

    /**
     *  The key of the metric to be used for matching candidate resource
     */
    @XStreamAlias("MetricKey")
    public final MetricKey metricKey;
    /**
     *  The condition that the metric value has to satisfy.
     */
    @XStreamAlias("RuleCondition")
    public final RuleCondition valueCondition;

    /**
     * Creates a MetricPropertyRule instance
     * @param metricKey   The {@link MetricKey} to be used.
     * @param valCondition The {@link RuleCondition} to be used for matching.
     */
    public MetricPropertyRule(final MetricKey metricKey, final RuleCondition valCondition) {
        // Both fields are required, so equals, hashCode and toString can use them without null
        // checks.
        if (metricKey == null) {
            throw new IllegalArgumentException("MetricKey cannot be null.");
        }
        if (valCondition == null) {
            throw new IllegalArgumentException("RuleCondition cannot be null.");
        }

        this.metricKey = metricKey;
        this.valueCondition = valCondition;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = (obj == this);

        if (!result && obj instanceof MetricPropertyRule) {
            MetricPropertyRule oth = (MetricPropertyRule) obj;
            // Two rules are equal only when both the metric key and the condition are equal, so
            // the same key with a different threshold counts as a different rule.
            result = metricKey.equals(oth.metricKey) && valueCondition.equals(oth.valueCondition);
        }

        return result;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hcBuilder = new HashCodeBuilder(11, 29);

        // Hashes the same two fields that equals compares.
        hcBuilder.append(metricKey).append(valueCondition);

        return hcBuilder.toHashCode();
    }

    @Override
    public String toString() {
        String result = "{MetricKey = " + metricKey + ", RuleCondition = " + valueCondition + "}";

        return result;
    }
}
