/*
 * Carries notification rules from an API call, plus an optional error type alongside the error
 * state inherited from PlatformResult.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.alarm.dataobject.NotificationRule;

import java.util.Collection;
import java.util.HashSet;

/**
 * Describes API call results
 */
public class NotificationRuleResult extends PlatformResult {

   private static final long serialVersionUID = 3028843427969172478L;

   /**
    * DUPLICATE_NAME is the only kind defined.
    */
   public static enum NotificationRuleErrorType {
      DUPLICATE_NAME
   }

   protected HashSet<NotificationRule> rules = null;
   /**
    * Null unless setErrorType is called.
    */
   private NotificationRuleErrorType errorType;

   public NotificationRuleResult() {
   }

   public NotificationRuleResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   /**
    * Copies the collection into a HashSet, so later changes to the argument do not show here and
    * duplicates by NotificationRule.equals collapse to one; null clears the set.
    */
   public void setNotificationRules(Collection<NotificationRule> rules) {
      if (rules == null) {
         this.rules = null;
         return;
      }

      this.rules = new HashSet<NotificationRule>(rules);
   }

   public Collection<NotificationRule> getNotificationRules() {
      return rules;
   }

   public NotificationRuleErrorType getErrorType() {
      return errorType;
   }

   public void setErrorType(NotificationRuleErrorType errorType) {
      this.errorType = errorType;
   }
}
