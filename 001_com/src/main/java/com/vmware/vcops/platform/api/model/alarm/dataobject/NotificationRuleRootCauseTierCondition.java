/*
 * Condition identifying one tier within one application by name. It is valid only when both names
 * are non-null and non-empty. Equality and hash code compare both names, so tiers with the same
 * name in different applications are not equal.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * NotificationRuleRootCauseTierCondition<br>
 * a condition to describe a root cause tier.
 * 
 */
@XStreamAlias("NotificationRuleRootCauseTierCondition")
public class NotificationRuleRootCauseTierCondition extends NotificationRuleBaseCondition {

   @XStreamAlias("AppName")
   private String appName;

   @XStreamAlias("TierName")
   private String tierName;

   /**
    * constructor
    * 
    * @param appName - the application this condition concerns
    * @param tierName - the tier this condition concerns
    */
   public NotificationRuleRootCauseTierCondition(String appName, String tierName) {
      this.appName = appName;
      this.tierName = tierName;
   }

   public String getAppName() {
      return appName;
   }

   public void setAppName(String appName) {
      this.appName = appName;
   }

   public String getTierName() {
      return tierName;
   }

   public void setTierName(String tierName) {
      this.tierName = tierName;
   }

   @Override
   public boolean validate() {
      // The checks short-circuit from left to right, so a null appName returns false before
      // tierName is examined. Whitespace-only names such as " " still pass, because only isEmpty
      // is checked.
      return appName != null && !appName.isEmpty() && tierName != null && !tierName.isEmpty();
   }


   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NotificationRuleRootCauseTierCondition)) {
         return false;
      }
      NotificationRuleRootCauseTierCondition other = (NotificationRuleRootCauseTierCondition) obj;
      // Two conditions whose names are both null compare equal, because EqualsBuilder treats
      // matching nulls as equal, even though neither condition is valid.
      return new EqualsBuilder().append(appName, other.appName).append(tierName, other.tierName)
            .isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder().append(appName).append(tierName).toHashCode();
   }
}
