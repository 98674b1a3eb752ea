/*
 * Condition that matches on a set of alert states. validate() accepts only a non-null, non-empty
 * set, and equality and hash code depend on that set alone. The set is stored by reference, so
 * changing it after the condition is placed in a hash-based collection changes its hash code.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.util.CommonConstants;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * NotificationRuleAlertStateCondition<br>
 * a condition to describe alert state.
 * 
 */
@XStreamAlias("NotificationRuleAlertStateCondition")
public class NotificationRuleAlertStateCondition extends NotificationRuleBaseCondition {

   @XStreamImplicit
   private Set<CommonConstants.AlertStateEnum> state;

   /**
    * constructor for NotificationRuleAlertStateCondition
    * 
    * @param state - the state this condition will concern
    */
   public NotificationRuleAlertStateCondition(Set<CommonConstants.AlertStateEnum> state) {
      this.state = state;
   }

   public Set<CommonConstants.AlertStateEnum> getState() {
      return state;
   }

   public void setState(Set<CommonConstants.AlertStateEnum> state) {
      this.state = state;
   }

   @Override
   public boolean validate() {
      return state != null && !state.isEmpty();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NotificationRuleAlertStateCondition)) {
         return false;
      }
      NotificationRuleAlertStateCondition other = (NotificationRuleAlertStateCondition) obj;
      // EqualsBuilder compares the two sets with Set.equals, so element order does not matter, and
      // two null sets count as equal.
      return new EqualsBuilder().append(state, other.state).isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder().append(state).toHashCode();
   }
}
