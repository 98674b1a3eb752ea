/*
 * Multiplies the values of two numeric operand expressions. When both sides yield IntegerValue it
 * uses int arithmetic; otherwise it multiplies as doubles and returns a FloatingPointValue. The
 * operands are held and returned by BinaryOperatorExpression.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;

/**
 * Multiplication expression representation.
 * 
 * @param <LOT> left operand type.
 * @param <ROT> right operand type.
 */
public class MultiplicationExpression<LOT extends NumericValue, ROT extends NumericValue>
      extends BinaryOperatorExpression<LOT, ROT, NumericValue> {

   private static final long serialVersionUID = -8405921642493107070L;

   /**
    * Creates multiplication expression from specified operands.
    *
    * @param leftOperand left operand value.
    * @param rightOperand right operand value.
    */
   public MultiplicationExpression(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
      super(leftOperand, rightOperand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public NumericValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      // The left operand is evaluated before the right, and both use the same context.
      NumericValue leftResult = getLeftOperand().evaluate(evaluationContext);
      NumericValue rightResult = getRightOperand().evaluate(evaluationContext);
      // Only a pair of IntegerValue results stays integral, so 6 * 7 yields IntegerValue 42. If
      // either side is floating, as in 3 * 2.5, the double branch is taken.
      if (leftResult instanceof IntegerValue && rightResult instanceof IntegerValue) {
         // Java int multiplication wraps silently on overflow, so 65536 * 65536 gives 0 rather
         // than an error.
         int result = ((IntegerValue) leftResult).getValue() * ((IntegerValue) rightResult).getValue();
         return new IntegerValue(result);
      } else {
         // Any mix that is not two IntegerValue results is converted to double by DataTypeHelper
         // before multiplying.
         double result = DataTypeHelper.convertNumericValueToDouble(leftResult) * DataTypeHelper.convertNumericValueToDouble(rightResult);
         return new FloatingPointValue(result);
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
