package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;

import java.util.Objects;

/**
 * Constant expression: evaluates to the same {@link FloatingPointValue} in every context.
 */
public class FloatingPointLiteralExpression implements Expression<FloatingPointValue> {

    private static final long serialVersionUID = 2970446859194L;

    private final FloatingPointValue value;

    public FloatingPointLiteralExpression(double value) {
        this.value = new FloatingPointValue(value);
    }

    @Override
    public FloatingPointValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        return value;
    }

    @Override
    public Class<FloatingPointValue> getReturnTypeClass() {
        return FloatingPointValue.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof FloatingPointLiteralExpression)) {
            return false;
        }
        return Objects.equals(this.value, ((FloatingPointLiteralExpression) o).value);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " : " + value;
    }
}
