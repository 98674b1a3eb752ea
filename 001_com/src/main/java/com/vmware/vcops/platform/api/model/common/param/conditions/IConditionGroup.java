package com.vmware.vcops.platform.api.model.common.param.conditions;

import java.util.Collection;

/**
 * Condition built from child conditions. How the children are combined is left to the
 * implementation.
 */
public interface IConditionGroup<T> extends ICondition<T> {
   /**
    * adds children condition to this group and updates {@link IConditionGroup} state.
    * The method can be used by the class constructor or in other way exposed by the implementation.
    *
    * @param condition
    */
   public void addCondition(ICondition<T> condition);

   /**
    * sets children condition to this group and updates {@link IConditionGroup}.
    * The method can be used by the class constructor or in other way exposed by the implementation.
    *
    * @param conditions
    */
   public void setConditions(Collection<ICondition<T>> conditions);

   /**
    * Returns list of this group children conditions
    *
    * @return
    */
   public Collection<ICondition<T>> getConditions();
}
