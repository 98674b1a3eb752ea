package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;

/**
 * 'Not' condition representation.
 * 
 * @param <OT> operand type.
 */
public class NotCondition<OT extends BooleanValue> extends UnaryExpression<OT, BooleanValue> {

   private static final long serialVersionUID = 1393902184581812636L;

   /**
    * Creates the not condition with specified operand.
    *
    * @param operand operand value.
    */
   public NotCondition(Expression<OT> operand) {
      super(operand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public BooleanValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      // Any exception raised while evaluating the operand propagates unchanged. A failed operand
      // has no default truth value.
      return BooleanValue.of(!getOperand().evaluate(evaluationContext).getValue());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Class<BooleanValue> getReturnTypeClass() {
      return BooleanValue.class;
   }
}
