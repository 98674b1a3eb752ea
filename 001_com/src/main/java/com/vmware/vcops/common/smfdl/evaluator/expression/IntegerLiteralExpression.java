package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;

import java.util.Objects;

/**
 * Constant expression: evaluates to the same {@link IntegerValue} in every context.
 */
public class IntegerLiteralExpression implements Expression<IntegerValue> {

    private static final long serialVersionUID = 33195493609167L;

    private final IntegerValue value;

    public IntegerLiteralExpression(int value) {
        this.value = new IntegerValue(value);
    }

    @Override
    public IntegerValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        return value;
    }

    @Override
    public Class<IntegerValue> getReturnTypeClass() {
        return IntegerValue.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof IntegerLiteralExpression)) {
            return false;
        }
        return Objects.equals(this.value, ((IntegerLiteralExpression) o).value);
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
