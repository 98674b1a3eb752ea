package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;

/**
 * String starts with expression. Checks if one string starts with other string.
 * 
 * @param <LOT> left operand type.
 * @param <ROT> right operand type.
 */
public class StringStartsWithCondition<LOT extends StringValue, ROT extends StringValue>
      extends BinaryOperatorExpression<LOT, ROT, BooleanValue> {

   private static final long serialVersionUID = -6489917392382086250L;

   /**
    * Creates string starts with expression from specified operands
    *
    * @param leftOperand left operand value.
    * @param rightOperand right operand value.
    */
   public StringStartsWithCondition(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
      super(leftOperand, rightOperand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public BooleanValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      // The left operand is evaluated before the right. An empty right string always yields true.
      // The match is case-sensitive, so "Host1" does not start with "host".
      return BooleanValue.of(getLeftOperand().evaluate(evaluationContext).getValue().startsWith(getRightOperand().evaluate(evaluationContext).getValue()));
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Class<BooleanValue> getReturnTypeClass() {
      return BooleanValue.class;
   }
}
