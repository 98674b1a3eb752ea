package com.vmware.vcops.platform.api.model.common.param.conditions;

/**
 * Predicate over one value. Each implementation decides itself how a null value is treated.
 */
public interface ICondition<T> {
   /**
    * checks if a value satisfies the condition
    * @param value input value
    * @return true if value satisfies the condition
    */
   public boolean isTrue(T value);
}
