package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;

import java.util.Objects;

/**
 * Constant expression: evaluates to the same {@link StringValue} in every context.
 */
public class StringLiteralExpression implements Expression<StringValue> {

    private static final long serialVersionUID = 14346213417121L;

    private final StringValue value;

    public StringLiteralExpression(String value) {
        this.value = new StringValue(value);
    }

    @Override
    public StringValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        return value;
    }

    @Override
    public Class<StringValue> getReturnTypeClass() {
        return StringValue.class;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof StringLiteralExpression)) {
            return false;
        }
        return Objects.equals(this.value, ((StringLiteralExpression) o).value);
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
