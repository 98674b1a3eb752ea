package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.BooleanValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.IntegerValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.NumericValue;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.DataTypeHelper;

/**
 * Condition that checks values for inequality.
 * 
 * @param <LOT> left operand type. Must be {@link NumericValue}
 * @param <ROT> right operand type. Must be {@link NumericValue}.
 */
public class NotEqualsCondition<LOT extends NumericValue, ROT extends NumericValue>
      extends BinaryOperatorExpression<LOT, ROT, BooleanValue> {

   private static final long serialVersionUID = 2469214370850080934L;

   /**
    * Creates the not equals condition with specified operands.
    *
    * @param leftOperand left operand value.
    * @param rightOperand right operand value.
    */
   public NotEqualsCondition(Expression<LOT> leftOperand, Expression<ROT> rightOperand) {
      super(leftOperand, rightOperand);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public BooleanValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      boolean result;
      NumericValue leftResult = getLeftOperand().evaluate(evaluationContext);
      NumericValue rightResult = getRightOperand().evaluate(evaluationContext);
      // Exact int comparison applies only when both sides are IntegerValue. Otherwise both are
      // widened to double, so 2 and 2.0 count as equal here.
      if (leftResult instanceof IntegerValue && rightResult instanceof IntegerValue) {
         result = ((IntegerValue) leftResult).getValue() != ((IntegerValue) rightResult).getValue();
      } else {
         // This is exact double comparison with no tolerance, so 0.1 + 0.2 differs from 0.3. NaN
         // is unequal to everything, itself included, so this yields true for it.
         result = DataTypeHelper.convertNumericValueToDouble(leftResult) != DataTypeHelper.convertNumericValueToDouble(rightResult);
      }
      return BooleanValue.of(result);
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Class<BooleanValue> getReturnTypeClass() {
      return BooleanValue.class;
   }
}
