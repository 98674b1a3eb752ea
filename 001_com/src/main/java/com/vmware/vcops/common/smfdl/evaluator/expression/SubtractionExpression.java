/*
 * Subtracts the right numeric operand's value from the left's. When both sides yield IntegerValue
 * it uses int arithmetic; otherwise it subtracts as doubles and returns a FloatingPointValue. The
 * operands come from BinaryOperatorExpression, and the left one is evaluated first.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.FloatingPointValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;

/**
 * Subtraction expression.
 * 
 * @param <LOT> left operand type.
 * @param <ROT> right operand type.
 */
public class SubtractionExpression<LOT extends NumericValue, ROT extends NumericValue>
      extends BinaryOperatorExpression<LOT, ROT, NumericValue> {

   private static final long serialVersionUID = 8470325927127696946L;

   /**
    * Creates subtraction expression with specified operands.
    *
    * @param leftOperand left operand value.
    * @param rightOperand right operand value.
    */
   public SubtractionExpression(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
      super(leftOperand, rightOperand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public NumericValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      NumericValue leftResult = getLeftOperand().evaluate(evaluationContext);
      NumericValue rightResult = getRightOperand().evaluate(evaluationContext);
      // Order matters because the result is left minus right, so 7 and 10 give IntegerValue -3. A
      // pair such as 7 and 2.5 takes the double branch instead and gives a FloatingPointValue.
      if (leftResult instanceof IntegerValue && rightResult instanceof IntegerValue) {
         // Java int subtraction wraps on overflow, so Integer.MIN_VALUE - 1 becomes
         // Integer.MAX_VALUE.
         int result = ((IntegerValue) leftResult).getValue() - ((IntegerValue) rightResult).getValue();
         return new IntegerValue(result);
      } else {
         // Any other mix of NumericValue kinds is converted to double by DataTypeHelper before
         // subtracting.
         double result = DataTypeHelper.convertNumericValueToDouble(leftResult) - DataTypeHelper.convertNumericValueToDouble(rightResult);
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
