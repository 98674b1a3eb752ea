/*
 * Pairs a resource kind key with a badge. Both are fixed at construction, as there are no setters.
 * Equality and hashing cover both fields, so instances can serve as set members or map keys.
 */
package com.vmware.vcops.platform.api.model.policy;

import com.vmware.vcops.alerts.badges.Badge;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ResourceKindBadge implements Serializable {

   private static final long serialVersionUID = 1L;

   ResourceKindKey resourceKindKey;
   Badge badge;

   public ResourceKindBadge(ResourceKindKey key, Badge badge) {
      this.resourceKindKey = key;
      this.badge = badge;
   }

   public ResourceKindKey getResourceKindKey() {
      return resourceKindKey;
   }

   public Badge getBadge() {
      return badge;
   }

   public @Override String toString() {
      // Prints the badge by its name rather than the full object, so this line needs a non-null
      // badge.
      return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).append("resourceKindKey", resourceKindKey)
            .append("badge", badge.getName()).toString();
   }

   public @Override int hashCode() {
      return new HashCodeBuilder(17, 31).append(resourceKindKey).append(badge).toHashCode();
   }

   public @Override boolean equals(Object obj) {
      if (obj == null) {
         return false;
      }
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof ResourceKindBadge)) {
         return false;
      }
      ResourceKindBadge rhs = (ResourceKindBadge) obj;

      // Both fields must match, so the same badge under another resource kind is a different
      // entry.
      return new EqualsBuilder().append(resourceKindKey, rhs.resourceKindKey).append(badge, rhs.badge).isEquals();
   }

}
