/*
 * Condition that pairs an integer operator with a set of alert criticalities. validate() requires
 * the operator to be one of the six values in possibleOperatorValues and the set to be non-null
 * and non-empty, and equals and hashCode use both fields. The constructors and setters accept any
 * operator, so an out-of-range value is only caught when validate() is called.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("NotificationRuleCriticalityCondition")
public class NotificationRuleCriticalityCondition extends NotificationRuleBaseCondition {

   /**
    * Holds the integers 1 through 6. The field is public, static and not final, and the HashSet
    * itself can be changed, so any code can alter which operators validate() accepts for every
    * instance.
    */
   public static Set<Integer> possibleOperatorValues =
         new HashSet<Integer>(Arrays.asList(new Integer[] {
               1, 2, 3, 4, 5, 6
         }));

   @XStreamAlias("Operator")
   private int operator;
   @XStreamImplicit
   private Set<EventConstants.AlertCriticalityEnum> criticalities;

   /**
    * constructor
    * 
    * @param operator - the operator applied to the criticalities
    * @param criticalities - the criticalities this condition concerns
    */
   public NotificationRuleCriticalityCondition(int operator, Set<EventConstants.AlertCriticalityEnum> criticalities) {
      this.operator = operator;
      this.criticalities = criticalities;
   }

   // uses operator 5 by default
   public NotificationRuleCriticalityCondition(Set<EventConstants.AlertCriticalityEnum> criticalities) {
      // Operator 5 is inside possibleOperatorValues, so a condition built this way validates as
      // soon as its criticality set is non-null and non-empty.
      this.operator = 5;
      this.criticalities = criticalities;
   }

   /**
    * gets operator
    * 
    * @return operator
    */
   public int getOperator() {
      return operator;
   }

   /**
    * sets operator
    * 
    * @param operator
    */
   public void setOperator(int operator) {
      this.operator = operator;
   }

   /**
    * gets criticalities
    * 
    * @return criticalities
    */
   public Set<EventConstants.AlertCriticalityEnum> getCriticalities() {
      return criticalities;
   }

   /**
    * sets criticalities
    * 
    * @param criticalities
    */
   public void setCriticalities(Set<EventConstants.AlertCriticalityEnum> criticalities) {
      this.criticalities = criticalities;
   }


   @Override
   public boolean validate() {
      // The int operator is boxed to Integer for the contains check. For example, operator 7 with
      // a non-empty set fails, and operator 3 with an empty set fails as well.
      return (NotificationRuleCriticalityCondition.possibleOperatorValues.contains(operator)
            && criticalities != null && !criticalities.isEmpty());
   }


   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NotificationRuleCriticalityCondition)) {
         return false;
      }
      NotificationRuleCriticalityCondition other = (NotificationRuleCriticalityCondition) obj;
      return new EqualsBuilder().append(operator, other.operator)
            .append(criticalities, other.criticalities).isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder().append(operator).append(criticalities).toHashCode();
   }



}
