/*
 * Condition that refers to a single collector group by its id string. The id is set once in the
 * constructor and has only a getter, and both validity and equality rest on that one id.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("NotificationRuleCollectorGroupCondition")
public class NotificationRuleCollectorGroupCondition extends NotificationRuleBaseCondition {
   @XStreamAlias("CollectorGroupId")
   private String collectorGroupId;

   /**
    * constructor
    * 
    * @param collectorGroupId - describes the collector group this condition concerns
    */
   public NotificationRuleCollectorGroupCondition(String collectorGroupId) {
      this.collectorGroupId = collectorGroupId;
   }

   @Override
   public boolean validate() {
      // StringUtils.isNotBlank rejects null, empty and whitespace-only ids, so "  " is invalid
      // here.
      return StringUtils.isNotBlank(collectorGroupId);
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NotificationRuleCollectorGroupCondition)) {
         return false;
      }
      NotificationRuleCollectorGroupCondition other = (NotificationRuleCollectorGroupCondition) obj;
      // Two conditions with null ids are equal, because EqualsBuilder treats two null references
      // as equal.
      return new EqualsBuilder().append(collectorGroupId, other.collectorGroupId).isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder().append(collectorGroupId).toHashCode();
   }

   /**
    * gets the collector group that this condition concerns
    * 
    * @return The id of the collector group
    */
   public String getCollectorGroupId() {
      return collectorGroupId;
   }
}
