package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;

/**
 * Condition that checks if operands are equal (operates with strings).
 * 
 * @param <LOT> left operand type. Must be {@link StringValue}.
 * @param <ROT> right operand type. Must be {@link StringValue}.
 */
public class StringEqualsCondition<LOT extends StringValue, ROT extends StringValue>
      extends BinaryOperatorExpression<LOT, ROT, BooleanValue> {

   private static final long serialVersionUID = 4798996843020669163L;

   /**
    * Creates the string equals condition with specified operands.
    *
    * @param leftOperand left operand value.
    * @param rightOperand right operand value.
    */
   public StringEqualsCondition(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
      super(leftOperand, rightOperand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public BooleanValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      // The left operand is evaluated before the right. The comparison is exact and
      // case-sensitive, so "abc" and "ABC" differ, and surrounding whitespace is significant.
      return BooleanValue.of(getLeftOperand().evaluate(evaluationContext).getValue().equals(getRightOperand().evaluate(evaluationContext).getValue()));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Class<BooleanValue> getReturnTypeClass() {
      return BooleanValue.class;
   }
}
