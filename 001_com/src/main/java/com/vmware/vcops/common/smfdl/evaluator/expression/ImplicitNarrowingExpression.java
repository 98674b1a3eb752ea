/*
 * Adapts an expression of any result type to a DataType class chosen by the caller and known only
 * at runtime. That target class also serves as the reported return type. Equality, hashing and
 * printing are built from the wrapped expression plus that class.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.exception.RuntimeTypeMismatchException;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.ExpressionToStringHelper;

import java.util.Objects;

/**
 * Expression that stands for eager evaluation and value narrowing at runtime.
 *
 * The wrapped expression is evaluated and its result is narrowed to the target
 * {@link DataType}; a {@link RuntimeTypeMismatchException} is thrown if the result
 * is not of that type.
 */
public class ImplicitNarrowingExpression<RT extends DataType> implements Expression<RT> {
    private static final long serialVersionUID = -7296485105574616478L;

    /**
     * Typed as Expression<?>, so its result is known only to be some DataType until evaluate
     * checks it.
     */
    private Expression<?> expression;
    private Class<RT> toType;

    public ImplicitNarrowingExpression(Expression<?> expression, Class<RT> toType) {
        this.expression = expression;
        this.toType = toType;
    }

    @Override
    public RT evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        DataType result = this.expression.evaluate(evaluationContext);

        // isInstance accepts subtypes, so with toType NumericValue an IntegerValue or
        // FloatingPointValue result passes unchanged.
        if (this.toType.isInstance(result)) {
            return this.toType.cast(result);
        } else {
            // The exception is built with the expected class and the actual class of the result.
            throw new RuntimeTypeMismatchException(this.toType, result.getClass());
        }
    }

    @Override
    public Class<RT> getReturnTypeClass() {
        return this.toType;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ImplicitNarrowingExpression<?>)) {
            return false;
        }

        ImplicitNarrowingExpression<?> that = (ImplicitNarrowingExpression)o;
        return Objects.equals(this.expression, that.expression) &&
               Objects.equals(this.toType, that.toType);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.expression, this.toType);
    }

    @Override
    public String toString() {
        // Prints the class name, the wrapped expression's text passed through shiftDeeperRight,
        // and the simple name of toType.
        return new StringBuilder()
                   .append(this.getClass().getSimpleName()).append(" : {\n    ")
                   .append("expression : ").append(ExpressionToStringHelper.shiftDeeperRight(this.expression.toString())).append("\n    ")
                   .append("toType : ").append(this.toType.getSimpleName()).append('\n')
                   .append('}')
                   .toString();
    }
}
