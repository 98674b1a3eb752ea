package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.DataType;
import com.vmware.vcops.common.smfdl.evaluator.expression.util.ExpressionToStringHelper;

import java.util.Objects;

/**
 * Base class for expressions that contain only one operand.
 * 
 * @param <OT> operand type.
 * @param <RT> return type.
 */
public abstract class UnaryExpression<OT extends DataType, RT extends DataType> implements Expression<RT> {

   private static final long serialVersionUID = -6938039438824395137L;

   /**
    * Operand value
    */
   private Expression<OT> operand;

   /**
    * Creates the expression with specified operand.
    *
    * @param operand operand value.
    */
   public UnaryExpression(Expression<OT> operand) {
      this.operand = operand;
   }

   /**
    * Gets expression operand.
    */
   public Expression<OT> getOperand() {
      return operand;
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof UnaryExpression)) {
         return false;
      }
      UnaryExpression<?, ?> that = (UnaryExpression) o;
      // The class check keeps different operators over the same operand unequal, for example
      // NotCondition and UnaryMinusExpression. Without it, any two UnaryExpression instances with
      // equal operands would match.
      return Objects.equals(getClass(), that.getClass()) &&
            Objects.equals(getReturnTypeClass(), that.getReturnTypeClass()) &&
            Objects.equals(operand, that.operand);
   }

   @Override
   public int hashCode() {

      // Hashing uses the same three parts as equals, so equal expressions always hash alike.
      return Objects.hash(getClass(), getReturnTypeClass(), operand);
   }

   @Override
   public String toString() {
      return getClass().getSimpleName() + "<" + getReturnTypeClass().getSimpleName() + "> {\n" +
            "    operator : " + ExpressionToStringHelper.shiftDeeperRight(operand.toString()) + "\n" +
            "}";
   }
}
