package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;

/**
 * Constant expression: evaluates to the same {@link IntegerValue} in every context.
 */
public class IntegerLiteralExpression extends LiteralExpression<IntegerValue> {

    private static final long serialVersionUID = 33195493609167L;

    public IntegerLiteralExpression(int value) {
        super(new IntegerValue(value), IntegerValue.class);
    }
}
