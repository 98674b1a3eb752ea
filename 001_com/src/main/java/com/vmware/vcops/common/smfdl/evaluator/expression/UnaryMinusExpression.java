/*
 * Negates the value of one numeric operand expression. It returns a new IntegerValue or
 * FloatingPointValue of the same kind as the operand's result.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;

/**
 * Unary minus expression.
 * 
 * @param <OT> operand type.
 */
public class UnaryMinusExpression<OT extends NumericValue> extends UnaryExpression<OT, NumericValue> {

   private static final long serialVersionUID = 2971731453879951834L;

   /**
    * Creates unary minus expression with specified operand.
    *
    * @param operand operand value.
    */
   public UnaryMinusExpression(Expression<OT> operand) {
      super(operand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public NumericValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      NumericValue operandResult = getOperand().evaluate(evaluationContext);
      // Only these two kinds are handled, and any other NumericValue subtype reaches the exception
      // below.
      if (operandResult instanceof IntegerValue) {
         // Int negation wraps, so negating Integer.MIN_VALUE gives Integer.MIN_VALUE again, while
         // 5 gives -5.
         return new IntegerValue(-((IntegerValue) operandResult).getValue());
      } else if (operandResult instanceof FloatingPointValue) {
         return new FloatingPointValue(-((FloatingPointValue) operandResult).getValue());
      } else {
         // The message includes the operand result's toString to show which type was not handled.
         throw new RuntimeException("Unhandled NumericType : " + operandResult);
      }
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Class<NumericValue> getReturnTypeClass() {
      return NumericValue.class;
   }
}
