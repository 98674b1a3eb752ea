package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;

/**
 * Condition that checks if one string contains other string.
 * 
 * @param <LOT> left operand type. Must be {@link StringValue}.
 * @param <ROT> right operand type. Must be {@link StringValue}.
 */
public class StringContainsCondition<LOT extends StringValue, ROT extends StringValue>
      extends BinaryOperatorExpression<LOT, ROT, BooleanValue> {

   private static final long serialVersionUID = 1796032339777145097L;

   /**
    * Creates string contains condition with specified operands.
    *
    * @param leftOperand left operand value.
    * @param rightOperand right operand value.
    */
   public StringContainsCondition(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
      super(leftOperand, rightOperand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public BooleanValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      // The left operand is evaluated before the right. An empty right string always yields true,
      // since every string contains the empty string. Matching is case-sensitive, with no
      // trimming.
      return BooleanValue.of(getLeftOperand().evaluate(evaluationContext).getValue().contains(getRightOperand().evaluate(evaluationContext).getValue()));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Class<BooleanValue> getReturnTypeClass() {
      return BooleanValue.class;
   }
}
