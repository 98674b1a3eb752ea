package com.vmware.vcops.platform.api.model.common.customgroup.rules.condition;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * A {@link RuleCondition} that compares a numeric value with a given value,
 * according to a given comparison operator.
 */
@XStreamAlias("NumericCondition")
public class NumericCondition implements RuleCondition {

    private static final long serialVersionUID = -121445860204518441L;

    /**
     * Tolerance value for numeric equality; not applied by {@link #equals(Object)} or {@link #matches(Object)}.
     */
    public static final double EQUALITY_TOLERANCE = 0.001;
    /**
     * The specific comparison operators that can be applied.
     */
    public static enum Operator {
        EQUALS,
        NOT_EQUALS,
        LESS_THAN,
        GREATER_THAN
    }

    @XStreamAlias("Value")
    public final Double value;
    @XStreamAlias("Operator")
    public final Operator operator;

    /**
     * Creates a NumericCondition instance.
     * @param nval The comparison value to be used.
     * @param op The comparison operator to be used.
     */
    public NumericCondition(final Double nval, final Operator op) {

        if (nval == null) {
            throw new IllegalArgumentException("Value cannot be null.");
        }
        if (op == null) {
            throw new IllegalArgumentException("Operator cannot be null.");
        }

        this.value = nval;
        this.operator = op;
    }

    @Override
    public boolean matches(final Object val) {
        // A missing value matches only NOT_EQUALS and fails every other operator.
        if (val == null) {
            return operator == Operator.NOT_EQUALS;
        }

        // Only Double values are compared. An Integer, Long or any other type returns false for
        // every operator, including NOT_EQUALS.
        if (val instanceof Double) {
            switch(operator) {
            case EQUALS: {
                // Double.compareTo is used, not ==, so NaN equals NaN and -0.0 is less than 0.0.
                // The comparison is exact; for example, 60.0005 does not equal 60.0.
                return (((Double)val).compareTo(value) == 0);
            }
            case NOT_EQUALS: {
                return (((Double)val).compareTo(value) != 0);
            }
            case LESS_THAN: {
                return (((Double)val).compareTo(value) < 0);
            }
            case GREATER_THAN: {
                return (((Double)val).compareTo(value) > 0);
            }
            default: {
                // When assertions are disabled, this falls through to return false.
                assert(false);
            }
            }
        }

        return false;
    }

    @Override
    public boolean equals(final Object obj) {
        boolean result = (obj == this);

        if (!result && obj instanceof NumericCondition) {
            NumericCondition oth = (NumericCondition) obj;
            // Double.equals follows the same NaN and signed-zero rules that matches uses.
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
