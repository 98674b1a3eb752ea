/*
 * Condition over a set of alert status values that is valid only when the set is non-null and
 * non-empty; equality and hash code follow the set alone. Serialized XML uses the element name
 * NotificationRuleStatusCondition rather than the class name. The nested enum keeps one lowercase
 * word per value, and toString() extends that word with the suffix " alert".
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * NotificationRuleAlertStatusCondition<br>
 * a condition to describe alert status.
 * 
 */
@XStreamAlias("NotificationRuleStatusCondition")
public class NotificationRuleAlertStatusCondition extends NotificationRuleBaseCondition {

   @XStreamImplicit
   private Set<AlertStatus> status;

   /**
    * Alert status values, each with a readable representation.
    */
   @XStreamAlias("Status")
   public enum AlertStatus {
      /**
       * Each constant's text feeds toString(). For example, UPDATE prints as "updated alert",
       * while getRepresentation() returns just "updated".
       */
      CANCEL("cancelled"), UPDATE("updated"), ACTIVE("active"), NEW("new");

      AlertStatus(String repr) {
         representation = repr;
      }

      @Override
      public String toString() {
         return representation + " alert";
      }

      String getRepresentation() {
         return representation;
      }

      /**
       * This field is package-private and not final, so code in the same package can change a
       * constant's text, and that change is seen everywhere the constant is used.
       */
      String representation;
   }

   /**
    * constructor for NotificationRuleAlertStatusCondition
    * 
    * @param status - the status this condition will concern
    */
   public NotificationRuleAlertStatusCondition(Set<AlertStatus> status) {
      this.status = status;
   }

   public Set<AlertStatus> getStatus() {
      return status;
   }

   public void setStatus(Set<AlertStatus> status) {
      this.status = status;
   }

   @Override
   public boolean validate() {
      return status != null && !status.isEmpty();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NotificationRuleAlertStatusCondition)) {
         return false;
      }
      NotificationRuleAlertStatusCondition other = (NotificationRuleAlertStatusCondition) obj;
      return new EqualsBuilder().append(status, other.status).isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder().append(status).toHashCode();
   }
}
