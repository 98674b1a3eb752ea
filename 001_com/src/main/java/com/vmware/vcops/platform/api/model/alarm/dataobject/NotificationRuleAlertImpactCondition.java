/*
 * Condition that holds a set of alert impacts and is valid only when that set is non-null and
 * non-empty. The set is stored by reference and marked implicit for XStream, so its elements are
 * written directly inside the condition's element with no wrapping collection element.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;

import java.util.Set;

/**
 * NotificationRuleAlertImpactCondition<br>
 * a condition to describe alert impact.
 * 
 */
@XStreamAlias("NotificationRuleAlertImpactCondition")
public class NotificationRuleAlertImpactCondition extends NotificationRuleBaseCondition {

   @XStreamImplicit
   private Set<Alert.AlertImpact> impact;

   /**
    * constructor for NotificationRuleAlertImpactCondition
    * 
    * @param impact - the alert impacts this condition concerns
    */
   public NotificationRuleAlertImpactCondition(Set<Alert.AlertImpact> impact) {
      this.impact = impact;
   }

   public Set<Alert.AlertImpact> getImpact() {
      return impact;
   }

   public void setImpact(Set<Alert.AlertImpact> impact) {
      this.impact = impact;
   }

   @Override
   public boolean validate() {
      return impact != null && !impact.isEmpty();
   }

}
