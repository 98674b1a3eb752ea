package com.vmware.vcops.platform.api.model.common.customgroup.rule;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.vcops.platform.api.model.common.customgroup.rules.condition.StringCondition;

import java.util.Objects;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A {@link Rule} that classifies a resource by a comparing tag's value with a given value according to a given condition.
 * For exmple, HIPPA tag equals to true
 */
public class ResourceTagRule implements Rule {

    private static final long serialVersionUID = 2284782058246635439L;

    /**
     *  The category of the tag to be used for matching candidate resource
     */
    @XStreamAlias("TagCategory")
    public final String tagCategory;

    /**
     *  The {@link StringCondition} that the resource's tag value has to satisfy.
     * //TODO: May need to add more option here. sych as time range.
     */
    @XStreamAlias("StringCondition")
    public final StringCondition valueCondition;

    /**
     * Creates a ResourceTagRule instance
     * @param tagCategory   The tag category to be applied.
     * @param valueCondition The {@link StringCondition} to be applied.
     */
    public ResourceTagRule(final String tagCategory, final StringCondition valueCondition) {
        // A null argument throws NullPointerException here, not the IllegalArgumentException the
        // other rules throw.
        this.tagCategory = Objects.requireNonNull(tagCategory, "ResourceTag cannot be null.");

        this.valueCondition = Objects.requireNonNull(valueCondition, "StringCondition cannot be null.");
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = (obj == this);

        if (!result && obj instanceof ResourceTagRule) {
            ResourceTagRule oth = (ResourceTagRule) obj;
            // The tag category is compared case-sensitively, so "Env" and "env" make different
            // rules.
            result = tagCategory.equals(oth.tagCategory) && valueCondition.equals(oth.valueCondition);
        }

        return result;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hcBuilder = new HashCodeBuilder(11, 29);

        hcBuilder.append(tagCategory).append(valueCondition);

        return hcBuilder.toHashCode();
    }

    @Override
    public String toString() {
        return "{TagCategory = " + tagCategory + ", RuleCondition = " + valueCondition + "}";
    }
}
