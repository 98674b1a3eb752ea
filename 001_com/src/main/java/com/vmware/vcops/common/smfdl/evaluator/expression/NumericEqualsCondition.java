/*
 * Compares the values of two numeric operand expressions for equality and returns a BooleanValue.
 * It compares as ints when both sides are IntegerValue and as doubles otherwise. The left operand
 * is evaluated before the right, and both use the same context.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;

public class NumericEqualsCondition<LOT extends NumericValue, ROT extends NumericValue>
                extends BinaryOperatorExpression<LOT, ROT, BooleanValue> {

    private static final long serialVersionUID = 2469214370850080934L;

    /**
     * Creates the equals condition with specified operands.
     *
     * @param leftOperand left operand value.
     * @param rightOperand right operand value.
     */
    public NumericEqualsCondition(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
        super(leftOperand, rightOperand);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public BooleanValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        boolean result;
        NumericValue leftResult = getLeftOperand().evaluate(evaluationContext);
        NumericValue rightResult = getRightOperand().evaluate(evaluationContext);
        // Integer pairs skip the double conversion, so 5 and 5 are compared exactly as ints.
        if (leftResult instanceof IntegerValue && rightResult instanceof IntegerValue) {
            result = ((IntegerValue) leftResult).getValue() == ((IntegerValue) rightResult)
                            .getValue();
        } else {
            // Mixed or floating operands are compared with double ==, so IntegerValue 2 against
            // FloatingPointValue 2.0 takes this path. By Java rules NaN never equals itself, and
            // 0.0 equals -0.0.
            result = DataTypeHelper.convertNumericValueToDouble(leftResult) == DataTypeHelper
                            .convertNumericValueToDouble(rightResult);
        }
        return BooleanValue.of(result);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Class<BooleanValue> getReturnTypeClass() {
        return BooleanValue.class;
    }
}
