package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;

/**
 * Constant expression: evaluates to the same {@link StringValue} in every context.
 */
public class StringLiteralExpression extends LiteralExpression<StringValue> {

    private static final long serialVersionUID = 14346213417121L;

    public StringLiteralExpression(String value) {
        super(new StringValue(value), StringValue.class);
    }
}
