/*
 * Yields the name of the resource currently being evaluated, read from the context on each call,
 * through one shared instance.
 */
package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.vmware.vcops.common.smfdl.evaluator.expression.datatypes.StringValue;

/**
 * Resource name literal representation
 */
public class ResourceNameLiteralExpression implements ResourceDataExpression<StringValue> {

   private static final long serialVersionUID = -3933941538217298326L;

   /**
    * The constructor is private so that callers obtain the object through getInstance.
    */
   private ResourceNameLiteralExpression() {
   }

   public static ResourceNameLiteralExpression getInstance() {
      return instance;
   }

   /**
    * Use singleton
    */
   private static final ResourceNameLiteralExpression instance = new ResourceNameLiteralExpression();

   /**
    * {@inheritDoc}
    */
   @Override
   public StringValue evaluate(SMWhereConditionEvaluationContext evaluationContext) {
      // The instance keeps no state of its own; each call reads the name from the context passed
      // in.
      return new StringValue(evaluationContext.getCurrentResourceName());
   }

   /**
    * {@inheritDoc}
    */
   @Override
   public Class<StringValue> getReturnTypeClass() {
      return StringValue.class;
   }

   @Override
   public String toString() {
      return getClass().getSimpleName();
   }

   /**
    * Java deserialization calls readResolve, so a deserialized copy is replaced by the shared
    * instance.
    */
   private Object readResolve() {
      return instance;
   }
}
