package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;

/**
 * 'OR' condition representation.
 * 
 * @param <LOT> left operand type.
 * @param <ROT> right operand type.
 */
public class OrCondition<LOT extends BooleanValue, ROT extends BooleanValue>
      extends BinaryOperatorExpression<LOT, ROT, BooleanValue> {

   private static final long serialVersionUID = -2293043583986622660L;

   /**
    * Creates the 'OR' condition with specified operands.
    *
    * @param leftOperand left operand value.
    * @param rightOperand right operand value.
    */
   public OrCondition(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
      super(leftOperand, rightOperand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public BooleanValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      // The || operator short-circuits. When the left operand is true, the right one is never
      // evaluated, so errors it would raise, such as a missing metric value, do not surface.
      return BooleanValue.of(getLeftOperand().evaluate(evaluationContext).getValue() || getRightOperand().evaluate(evaluationContext).getValue());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Class<BooleanValue> getReturnTypeClass() {
      return BooleanValue.class;
   }
}
