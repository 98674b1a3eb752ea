/*
 * Condition built from a set of NotificationRuleResourceItem entries and valid only when that set
 * is non-null and non-empty. Items can be supplied all at once through the constructor or setter,
 * or added one at a time with addResourceIdAndItem, which creates the set on first use.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import java.util.HashSet;
import java.util.Set;

@XStreamAlias("NotificationRuleResourcesCondition")
public class NotificationRuleResourcesCondition extends NotificationRuleBaseCondition {

   private static final long serialVersionUID = 8364202370463921079L;

   @XStreamAlias("ResourceItems")
   private Set<NotificationRuleResourceItem> resourceItems;

   public NotificationRuleResourcesCondition() {
   }

   public NotificationRuleResourcesCondition(Set<NotificationRuleResourceItem> resourceItems) {
      this.resourceItems = resourceItems;
   }

   @Override
   public boolean validate() {
      return (resourceItems != null && !resourceItems.isEmpty());
   }

   /**
    * @return the resource items
    */
   public Set<NotificationRuleResourceItem> getResourceItems() {
      return resourceItems;
   }

   /**
    * @param resourceItems the resource items to set; null is ignored
    */
   public void setResourceItems(Set<NotificationRuleResourceItem> resourceItems) {
      // A null argument leaves the current set in place, so this setter cannot reset the items to
      // null.
      if (resourceItems != null) {
         this.resourceItems = resourceItems;
      }
   }
   
   public void addResourceIdAndItem(NotificationRuleResourceItem item) {
      // This is needed after the no-argument constructor, which leaves the set null.
      if (resourceItems == null) {
         resourceItems = new HashSet<NotificationRuleResourceItem>();
      }
      resourceItems.add(item);
   }

}
