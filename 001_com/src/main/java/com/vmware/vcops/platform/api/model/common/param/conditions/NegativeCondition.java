/*
 * Logical NOT over another condition: isTrue returns the inverse of the wrapped condition for the
 * same value, null included, and toString wraps its text as "!(...)".
 */
package com.vmware.vcops.platform.api.model.common.param.conditions;

import java.io.Serializable;

/**
 * Generic condition implementation that inverse condition value.
 */
public class NegativeCondition<T> implements ICondition<T>, Serializable {
   private static final long serialVersionUID = 7852497913185710735L;

   private ICondition<T> condition;
   
   public NegativeCondition(ICondition<T> condition) {
      if (condition == null) {
         throw new IllegalArgumentException("condition cannot be null");
      }

      this.condition = condition;
   }

   @Override
   public boolean isTrue(T value) {
      return !condition.isTrue(value);
   }

   @Override
   public String toString() {
      return "!(" + condition.toString() + ")";
   }
}
