/*
 * Base class for two-operand expressions. It holds the left and right sub-expressions and defines
 * equality, hashing and printing, while subclasses supply evaluate and getReturnTypeClass.
 * Operands are fixed at construction and reached through the getters, so each subclass evaluates
 * them in the order it needs.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.ExpressionToStringHelper;

import java.util.Objects;

public abstract class BinaryOperatorExpression<LOT extends DataType, ROT extends DataType, RT extends DataType>
    implements Expression<RT> {

    private static final long serialVersionUID = -8385215600614328087L;
    private Expression<LOT> leftOperand;
    private Expression<ROT> rightOperand;

    public BinaryOperatorExpression(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
        // Both operands must be non-null. A missing one fails here with NullPointerException
        // rather than later, during evaluation or printing.
        Objects.requireNonNull(leftOperand);
        Objects.requireNonNull(rightOperand);

        this.leftOperand = leftOperand;
        this.rightOperand = rightOperand;
    }

    public Expression<LOT> getLeftOperand() {
        return leftOperand;
    }

    public Expression<ROT> getRightOperand() {
        return rightOperand;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof BinaryOperatorExpression<?, ?, ?>)) {
            return false;
        }

        BinaryOperatorExpression<?, ?, ?> that = (BinaryOperatorExpression<?, ?, ?>)o;
        // Two trees are equal only if runtime class, return type and both operands all match. An
        // addition and a division over the same operands are therefore not equal, and hashCode
        // uses the same four values.
        return Objects.equals(this.getClass(), that.getClass()) &&
               Objects.equals(this.getReturnTypeClass(), that.getReturnTypeClass()) &&
               Objects.equals(this.leftOperand, that.leftOperand) &&
               Objects.equals(this.rightOperand, that.rightOperand);
    }

    @Override
    public int hashCode() {
        return Objects.hash(this.getClass(), this.getReturnTypeClass(), this.leftOperand, this.rightOperand);
    }

    @Override
    public String toString() {
        // Prints as "AdditionExpression<NumericValue> {", then a leftOperand line and a
        // rightOperand line, then "}". Each operand's own text is passed through shiftDeeperRight
        // before it is embedded.
        return new StringBuilder()
                   .append(this.getClass().getSimpleName()).append('<').append(this.getReturnTypeClass().getSimpleName()).append('>').append(" {\n    ")
                   .append("leftOperand : ").append(ExpressionToStringHelper.shiftDeeperRight(this.leftOperand.toString())).append(",\n    ")
                   .append("rightOperand : ").append(ExpressionToStringHelper.shiftDeeperRight(this.rightOperand.toString())).append("\n}")
                   .toString();
    }
}
