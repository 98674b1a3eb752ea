/*
 * Condition naming an application plus a set of child kind IDs. Only the application name decides
 * validity: it must be non-null and non-empty, while the child kind set may be null or empty.
 * Equality and hash code use both fields, so two conditions for the same application with
 * different child kinds are not equal.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.Set;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * XStream serializes this condition under this element name and writes its fields as AppName and
 * ChildrenKindIDs.
 */
@XStreamAlias("NotificationRuleApplicationCondition")
public class NotificationRuleApplicationCondition extends NotificationRuleBaseCondition {

   @XStreamAlias("AppName")
   private String appName;

   @XStreamAlias("ChildrenKindIDs")
   private Set<String> childrenKindIDs;

   /**
    * constructor
    * 
    * @param appName - the application this condition concerns
    * @param childrenKindIDs - the children kind ids this condition concerns
    */
   public NotificationRuleApplicationCondition(String appName, Set<String> childrenKindIDs) {
      this.appName = appName;
      this.childrenKindIDs = childrenKindIDs;
   }

   public String getAppName() {
      return appName;
   }

   public void setAppName(String appName) {
      this.appName = appName;
   }

   public Set<String> getChildrenKindIDs() {
      return childrenKindIDs;
   }

   public void setChildrenKindIDs(Set<String> childrenKindIDs) {
      this.childrenKindIDs = childrenKindIDs;
   }

   @Override
   public boolean validate() {
      // A whitespace-only name such as " " still passes, because only isEmpty is checked.
      return appName != null && !appName.isEmpty();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NotificationRuleApplicationCondition)) {
         return false;
      }
      NotificationRuleApplicationCondition other = (NotificationRuleApplicationCondition) obj;
      return new EqualsBuilder().append(appName, other.appName).append(childrenKindIDs, other.childrenKindIDs)
            .isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder().append(appName).append(childrenKindIDs).toHashCode();
   }
}
