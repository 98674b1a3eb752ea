/*
 * Base for constant expressions. It holds a value and its type class, and evaluate ignores the
 * context and returns that same value, so subclasses only pass a wrapped value and its class.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;

import java.util.Objects;

/**
 * Constant expression: evaluates to the same value in every context. Two literals are equal when they are
 * of the same class and hold equal values.
 */
public abstract class LiteralExpression<RT extends DataType> implements Expression<RT> {

    private static final long serialVersionUID = 5823340911734L;

    private final RT value;
    /**
     * Kept next to the value because the type parameter RT is erased at runtime, so callers that
     * check result types need the class object.
     */
    private final Class<RT> returnTypeClass;

    protected LiteralExpression(RT value, Class<RT> returnTypeClass) {
        this.value = value;
        this.returnTypeClass = returnTypeClass;
    }

    @Override
    public RT evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        return value;
    }

    @Override
    public Class<RT> getReturnTypeClass() {
        return returnTypeClass;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // Comparing exact classes rather than using instanceof keeps equals symmetric, and keeps
        // literals of different subclasses unequal.
        if (o == null || o.getClass() != getClass()) {
            return false;
        }
        return Objects.equals(this.value, ((LiteralExpression<?>) o).value);
    }

    @Override
    public int hashCode() {
        // Hashes only the value, which agrees with equals because equal literals always hold equal
        // values.
        return Objects.hashCode(value);
    }

    @Override
    public String toString() {
        return this.getClass().getSimpleName() + " : " + value;
    }
}
