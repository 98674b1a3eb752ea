/*
 * Passes the value of one numeric operand expression through unchanged, wrapped in a new
 * IntegerValue or FloatingPointValue of the same kind.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;

/**
 * Unary plus expression.
 * 
 * @param <OT> operand type.
 */
public class UnaryPlusExpression<OT extends NumericValue> extends UnaryExpression<OT, NumericValue> {

   private static final long serialVersionUID = -1404694157418101072L;

   /**
    * Creates unary plus expression from specified operand.
    *
    * @param operand operand value.
    */
   public UnaryPlusExpression(Expression<OT> operand) {
      super(operand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public NumericValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      NumericValue operandResult = getOperand().evaluate(evaluationContext);
      // A new value object is built rather than returning operandResult itself, so an operand of 4
      // yields a separate IntegerValue 4.
      if (operandResult instanceof IntegerValue) {
         return new IntegerValue(((IntegerValue) operandResult).getValue());
      } else if (operandResult instanceof FloatingPointValue) {
         return new FloatingPointValue(((FloatingPointValue) operandResult).getValue());
      } else {
         // This is reached by any NumericValue that is neither IntegerValue nor
         // FloatingPointValue, and the operand's toString goes into the message.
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
