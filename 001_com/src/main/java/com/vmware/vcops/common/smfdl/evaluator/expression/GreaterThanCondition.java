/*
 * Tests whether the left numeric sub-expression is strictly greater than the right one and wraps
 * the answer with BooleanValue.of. Both operands are evaluated, left first, before any comparison.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;

public class GreaterThanCondition<LOT extends NumericValue, ROT extends NumericValue>
    extends BinaryOperatorExpression<LOT, ROT, BooleanValue> {
    private static final long serialVersionUID = 4395178362539970850L;

    public GreaterThanCondition(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
        super(leftOperand, rightOperand);
    }

    @Override
    public BooleanValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        LOT leftResult = this.getLeftOperand().evaluate(evaluationContext);
        ROT rightResult = this.getRightOperand().evaluate(evaluationContext);
        boolean result;

        // Two IntegerValue results are compared as raw ints, without the double conversion; 3 > 3
        // gives false.
        if (leftResult instanceof IntegerValue && rightResult instanceof IntegerValue) {
            result = ((IntegerValue)leftResult).getValue() > ((IntegerValue)rightResult).getValue();
        } else {
            // Mixed or floating-point pairs are compared as doubles. If either converted value is
            // NaN, > yields false.
            result = DataTypeHelper.convertNumericValueToDouble(leftResult)
                         >
                     DataTypeHelper.convertNumericValueToDouble(rightResult);
        }
        return BooleanValue.of(result);
    }

    @Override
    public Class<BooleanValue> getReturnTypeClass() {
        return BooleanValue.class;
    }
}
