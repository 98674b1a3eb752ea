package com.vmware.vcops.platform.api.model.common.customgroup.rules.condition;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A {@link RuleCondition} that compares a string value with a given value,
 * according to a given comparison operator.
 */
@XStreamAlias("StringCondition")
public class StringCondition implements RuleCondition {

    private static final long serialVersionUID = 6342442419711816265L;

    /**
     * The specific comparison operators that can be applied.
     */
    public static enum Operator {
        EQUALS,
        NOT_EQUALS,
        CONTAINS,
        NOT_CONTAINS
    }

    @XStreamAlias("Value")
    public final String value;
    @XStreamAlias("Operator")
    public final Operator operator;

    /**
     * Transient member variable to cache the lower-cased comparison string from {@link #value}
     * for ease of multiple comparisons later.
     * Xstream doesn't use transient properties. The ability to persist state isn't necessary here.
     */
    private transient String comparableString;

    /**
     * Creates a StringCondition instance.
     * @param str The String value to be used for comparison.
     * @param op The comparison operator to be used.
     */
    public StringCondition(final String str, final Operator op) {

        if (str == null) {
            throw new IllegalArgumentException("Value cannot be null.");
        }
        if (op == null) {
            throw new IllegalArgumentException("Operator cannot be null.");
        }

        this.value = str;
        this.operator = op;
    }

    @Override
    public boolean matches(final Object val) {
        if (val == null) {
            // A missing value matches only the negative operators, NOT_EQUALS and NOT_CONTAINS.
            return operator == Operator.NOT_EQUALS || operator == Operator.NOT_CONTAINS;
        }

        // Values that are not Strings return false for every operator, including the negative
        // ones.
        if (val instanceof String) {
            // The lower-cased value is computed once and cached. Because the field is transient,
            // it is null again after deserialization and gets recomputed on the next match.
            if (comparableString == null) {
                comparableString = value.toLowerCase();
            }

            switch(operator) {
            case EQUALS: {
                // Both sides are lower-cased, so "WebServer" matches a condition value of
                // "webserver".
                return ((String)val).toLowerCase().equals(comparableString);
            }
            case NOT_EQUALS: {
                return !((String)val).toLowerCase().equals(comparableString);
            }
            case CONTAINS: {
                return (((String)val).toLowerCase().contains(comparableString));
            }
            case NOT_CONTAINS: {
                return !(((String)val).toLowerCase().contains(comparableString));
            }
            default: {
                assert(false);
            }
            }
        }

        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = (obj == this);

        if (!result && obj instanceof StringCondition) {
            StringCondition oth = (StringCondition) obj;
            // Equality compares the raw value case-sensitively, so conditions "Web" and "web" are
            // unequal even though they match the same names.
            result = value.equals(oth.value) && operator == oth.operator;
        }

        return result;
    }

    @Override
    public int hashCode() {
        HashCodeBuilder hcBuilder = new HashCodeBuilder(11, 29);

        hcBuilder.append(value).append(operator);

        return hcBuilder.toHashCode();
    }

    @Override
    public String toString() {
        String result = "{value = " + value + ", operator = " + operator + "}";

        return result;
    }
}
