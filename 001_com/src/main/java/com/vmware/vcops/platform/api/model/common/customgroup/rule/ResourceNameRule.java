package com.vmware.vcops.platform.api.model.common.customgroup.rule;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.vcops.platform.api.model.common.customgroup.rules.condition.RuleCondition;
import com.vmware.vcops.platform.api.model.common.customgroup.rules.condition.StringCondition;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A {@link Rule} that classifies a resource by comparing its name according to a given {@link StringCondition}.
 */
public class ResourceNameRule implements Rule {

    private static final long serialVersionUID = 2533291920844477486L;

    /**
     * The condition that the resource name has to satisfy.
     */
    @XStreamAlias("RuleCondition")
    public final RuleCondition valueCondition;

    /**
     * Creates a ResourceNameRule instance
     * @param valCondition The {@link StringCondition} to be used for matching.
     */
    public ResourceNameRule(final StringCondition valCondition) {
        // Only a StringCondition is accepted, so names are always matched as strings even though
        // the field is declared as RuleCondition.
        if (valCondition == null)
        {
            throw new IllegalArgumentException("RuleCondition cannot be null.");
        }

        this.valueCondition = valCondition;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = (obj == this);

        if (!result && obj instanceof ResourceNameRule) {
            ResourceNameRule oth = (ResourceNameRule) obj;
            // Equality depends only on the condition, so two name rules with equal conditions are
            // interchangeable.
            result = valueCondition.equals(oth.valueCondition);
        }

        return result;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hcBuilder = new HashCodeBuilder(11, 29);

        hcBuilder.append(valueCondition);

        return hcBuilder.toHashCode();
    }

    @Override
    public String toString() {
        String result = "{RuleCondition = " + valueCondition + "}";

        return result;
    }
}
