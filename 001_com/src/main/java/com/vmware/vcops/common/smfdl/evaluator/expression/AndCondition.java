package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;

/**
 * 'AND' Boolean Expression between two
 * {@link BooleanValue}s.
 * Represents the language construct &lsquo;condition &lt;and&gt; condition&rsquo;
 */
public class AndCondition<LOT extends BooleanValue, ROT extends BooleanValue>
    extends BinaryOperatorExpression<LOT, ROT, BooleanValue> {
    private static final long serialVersionUID = 4351138054853075889L;

    /**
     * Constructs a new AND Boolean Expression, given two
     * expressions that each evaluate to a {@link BooleanValue}.
     *
     * @param leftOperand the left operand which evaluates to a {@link BooleanValue}.
     * @param rightOperand the right operand which evaluates to a {@link BooleanValue}.
     */
    public AndCondition(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
        super(leftOperand, rightOperand);
    }

    @Override
    public BooleanValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
        // Java's && short-circuits. When the left operand is false, the right operand is never
        // evaluated, so its exceptions and lookups are skipped.
        return BooleanValue.of(
                   this.getLeftOperand().evaluate(evaluationContext).getValue()
                   &&
                   this.getRightOperand().evaluate(evaluationContext).getValue()
               );
    }

    @Override
    public Class<BooleanValue> getReturnTypeClass() {
        return BooleanValue.class;
    }
}
