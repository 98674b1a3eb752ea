/*
 * Adds two numeric sub-expressions. It keeps integer arithmetic when both results are IntegerValue
 * and otherwise falls back to double addition. Both operands are always evaluated, left first.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;

public class AdditionExpression<LOT extends NumericValue, ROT extends NumericValue>
    extends BinaryOperatorExpression<LOT, ROT, NumericValue> {

    private static final long serialVersionUID = -5899688688296174214L;

    public AdditionExpression(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
        super(leftOperand, rightOperand);
    }

    @Override
    public NumericValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        NumericValue leftResult = getLeftOperand().evaluate(evaluationContext);
        NumericValue rightResult = getRightOperand().evaluate(evaluationContext);

        // With two integers, 2 + 3 yields IntegerValue 5. The sum is computed in int arithmetic,
        // so it wraps on overflow instead of widening.
        if (leftResult instanceof IntegerValue && rightResult instanceof IntegerValue) {
            int result = ((IntegerValue)leftResult).getValue() + ((IntegerValue)rightResult).getValue();
            return new IntegerValue(result);
        }
        // Any other pairing, including one integer and one floating-point operand, returns a
        // FloatingPointValue, even when the sum is a whole number.
        double result = DataTypeHelper.convertNumericValueToDouble(leftResult)
            + DataTypeHelper.convertNumericValueToDouble(rightResult);
        return new FloatingPointValue(result);
    }

    @Override
    public Class<NumericValue> getReturnTypeClass() {
        return NumericValue.class;
    }
}
