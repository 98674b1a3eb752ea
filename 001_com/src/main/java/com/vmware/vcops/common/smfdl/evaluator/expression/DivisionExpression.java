/*
 * Divides two numeric sub-expressions in double arithmetic. It always returns a
 * FloatingPointValue, so even two integer operands give a floating-point quotient.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.exception.DivisionByZeroException;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;

public class DivisionExpression<LOT extends NumericValue, ROT extends NumericValue>
    extends BinaryOperatorExpression<LOT, ROT, NumericValue> {

    private static final long serialVersionUID = 5950317400321586524L;

    public DivisionExpression(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
        super(leftOperand, rightOperand);
    }

    @Override
    public NumericValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        // The right operand is evaluated before the left, and both are evaluated before the zero
        // check. A failure in either operand therefore surfaces before DivisionByZeroException
        // can.
        NumericValue rightOperand = this.getRightOperand().evaluate(evaluationContext);
        NumericValue leftOperand = this.getLeftOperand().evaluate(evaluationContext);

        double rightValue = DataTypeHelper.convertNumericValueToDouble(rightOperand);
        double leftValue = DataTypeHelper.convertNumericValueToDouble(leftOperand);

        // Negative zero also equals 0d in Java, so a divisor of -0.0 throws too.
        if (rightValue == 0d) {
            throw new DivisionByZeroException();
        }

        return new FloatingPointValue((leftValue / rightValue));
    }

    @Override
    public Class<NumericValue> getReturnTypeClass() {
        return NumericValue.class;
    }
}
