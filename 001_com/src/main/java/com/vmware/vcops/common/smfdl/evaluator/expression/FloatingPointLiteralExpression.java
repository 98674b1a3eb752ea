package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;

/**
 * Constant expression: evaluates to the same {@link FloatingPointValue} in every context.
 */
public class FloatingPointLiteralExpression extends LiteralExpression<FloatingPointValue> {

    private static final long serialVersionUID = 2970446859194L;

    public FloatingPointLiteralExpression(double value) {
        super(new FloatingPointValue(value), FloatingPointValue.class);
    }
}
