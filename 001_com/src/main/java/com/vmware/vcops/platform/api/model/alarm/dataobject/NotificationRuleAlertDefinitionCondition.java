package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashSet;
import java.util.Set;

/**
 * NotificationRuleAlertDefinitionCondition<br>
 * a condition to describe alert definition.
 * 
 */
@XStreamAlias("NotificationRuleAlertDefinitionCondition")
public class NotificationRuleAlertDefinitionCondition extends NotificationRuleBaseCondition {
   /**
    * The alertDefinitionId was replaced by the new field alertDefinitionIds to
    * support multiple alert definition selection. It is now deprecated.
    */
   @XStreamAlias("AlertDefinitionId")
   @Deprecated
   private String alertDefinitionId;

   @XStreamAlias("AlertDefinitionIds")
   private HashSet<String> alertDefinitionIds;

   /**
    * constructor for NotificationRuleAlertDefinitionCondition
    * 
    * @param alertDefinitionIds - The ids of the alert definitions this condition
    *           will depict
    */
   public NotificationRuleAlertDefinitionCondition(Set<String> alertDefinitionIds) {
      // Null becomes an empty set so validate can call isEmpty. Otherwise the ids are copied, so
      // later changes to the caller's set do not reach this condition.
      if (alertDefinitionIds == null) {
         this.alertDefinitionIds = new HashSet<String>();
      } else {
         this.alertDefinitionIds = new HashSet<String>(alertDefinitionIds);
      }
   }

   @Deprecated
   public String getAlertDefinitionId() {
      return alertDefinitionId;
   }

   /**
    * Returns the internal set, so changes to it change this condition.
    */
   public HashSet<String> getAlertDefinitionIds() {
      return alertDefinitionIds;
   }

   @Override
   public boolean validate() {
      // Only alertDefinitionIds counts here, so a condition holding just the deprecated
      // alertDefinitionId is invalid.
      return alertDefinitionIds != null && !alertDefinitionIds.isEmpty();
   }
}
