package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * NotificationRuleResourceCondition<br>
 * a condition to describe resources.
 * 
 */
@XStreamAlias("NotificationRuleResourceCondition")
public class NotificationRuleResourceCondition extends NotificationRuleBaseCondition {

   /**
    * Changing this value stops earlier serialized conditions from being deserialized.
    */
   private static final long serialVersionUID = -4020976885536474299L;

   /**
    * The resourceID was replaced by the new field resourceIDs to support
    * multiple resource selection. It is now deprecated.
    */
   @XStreamAlias("ResourceID")
   @Deprecated
   private UUID resourceID;

   @XStreamAlias("ResourceIDs")
   private Set<UUID> resourceIDs;

   // true for only resource with this ID,
   // false for children of it.
   @XStreamAlias("MatchResourceIDOnly")
   private boolean matchResourceIDOnly;

   // match direct children (children only).
   @XStreamAlias("MatchDirectChildrenOnly")
   private boolean matchDirectChildrenOnly;

   /**
    * The children kindIDs were replaced by the new field
    * childrenResourceKindKeys to support multiple resource kind key selection.
    * Deprecated
    */
   @Deprecated
   @XStreamAlias("ChildrenKindIDs")
   private Set<String> childrenKindIDs;


   @XStreamAlias("ChildrenResourceKindKeys")
   private Set<ResourceKindKey> childrenResourceKindKeys;


   /**
    * constructor for NotificationRuleResourceCondition
    * 
    * @param resourceIDs - the IDs of the resources
    * @param matchResourceIDOnly - if it is false, get all the children resources <br>
    *           if it is true, get only the resources specified by the ids
    * @param childrenKindIDs - the kinds of the children resources
    * 
    */
   public NotificationRuleResourceCondition(Set<UUID> resourceIDs, boolean matchResourceIDOnly,
         Set<String> childrenKindIDs) {
      // Delegates with matchDirectChildrenOnly false, leaving childrenResourceKindKeys null.
      this(resourceIDs, matchResourceIDOnly, false, childrenKindIDs);
   }

   /**
    * Kind keys come second and the booleans last, the reverse of the other four-argument
    * constructor. The keys are copied, and null becomes an immutable empty set. childrenKindIDs
    * stays null, and resourceIDs is stored as given.
    */
   public NotificationRuleResourceCondition(Set<UUID> resourceIDs,
         Set<ResourceKindKey> childrenResourceKindKeys, boolean matchResourceIDOnly,
         boolean matchDirectChildrenOnly) {
      this.resourceIDs = resourceIDs;
      this.matchResourceIDOnly = matchResourceIDOnly;
      this.matchDirectChildrenOnly = matchDirectChildrenOnly;
      // Collections.emptySet cannot be changed, so calling add on the result of
      // getChildrenResourceKindKeys throws UnsupportedOperationException.
      this.childrenResourceKindKeys = childrenResourceKindKeys != null
            ? new HashSet<ResourceKindKey>(childrenResourceKindKeys) : Collections
                  .<ResourceKindKey> emptySet();
   }

   /**
    * childrenKindIDs is stored as given, and childrenResourceKindKeys stays null.
    */
   public NotificationRuleResourceCondition(Set<UUID> resourceIDs, boolean matchResourceIDOnly,
         boolean matchDirectChildrenOnly, Set<String> childrenKindIDs) {
      this.resourceIDs = resourceIDs;
      this.matchResourceIDOnly = matchResourceIDOnly;
      this.matchDirectChildrenOnly = matchDirectChildrenOnly;
      this.childrenKindIDs = childrenKindIDs;
   }

   @Deprecated
   public UUID getResourceID() {
      return resourceID;
   }

   @Deprecated
   public void setResourceID(UUID resourceID) {
      this.resourceID = resourceID;
   }

   public boolean isMatchResourceIDOnly() {
      return matchResourceIDOnly;
   }

   public void setMatchResourceIDOnly(boolean matchResourceIDOnly) {
      this.matchResourceIDOnly = matchResourceIDOnly;
   }

   @Deprecated
   public Set<String> getChildrenKindIDs() {
      return childrenKindIDs;
   }

   @Deprecated
   public void setChildrenKindIDs(Set<String> childrenKindIDs) {
      this.childrenKindIDs = childrenKindIDs;
   }

   /**
    * Depending on the constructor used, this may be null, an immutable empty set, or a copy of the
    * caller's keys.
    */
   public Set<ResourceKindKey> getChildrenResourceKindKeys() {
      return childrenResourceKindKeys;
   }

   public void setChildrenResourceKindKeys(Set<ResourceKindKey> childrenResourceKindKeys) {
      this.childrenResourceKindKeys = childrenResourceKindKeys;
   }


   @Override
   public boolean validate() {
      // Valid when resourceIDs has an entry or the deprecated resourceID is set, so conditions
      // holding only the old single id still pass.
      return (resourceIDs != null && !resourceIDs.isEmpty()) || resourceID != null;
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NotificationRuleResourceCondition)) {
         return false;
      }
      NotificationRuleResourceCondition other = (NotificationRuleResourceCondition) obj;
      // Equality compares resourceIDs, resourceID, matchResourceIDOnly,
      // matchDirectChildrenOnly, childrenKindIDs and childrenResourceKindKeys.
      return new EqualsBuilder().append(resourceIDs, other.resourceIDs)
            .append(resourceID, other.resourceID)
            .append(matchResourceIDOnly, other.matchResourceIDOnly)
            .append(matchDirectChildrenOnly, other.matchDirectChildrenOnly)
            .append(childrenKindIDs, other.childrenKindIDs)
            .append(childrenResourceKindKeys, other.childrenResourceKindKeys).isEquals();
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder().append(resourceIDs).append(resourceID).append(matchResourceIDOnly)
            .append(matchDirectChildrenOnly).append(childrenKindIDs).append(childrenResourceKindKeys).toHashCode();
   }

   public void setMatchDirectChildrenOnly(boolean matchDirectChildrenOnly) {
      this.matchDirectChildrenOnly = matchDirectChildrenOnly;
   }

   public boolean isMatchDirectChildrenOnly() {
      return matchDirectChildrenOnly;
   }

   public Set<UUID> getResourceIDs() {
      return resourceIDs;
   }

   public void setResourceIDs(Set<UUID> resourceIDs) {
      this.resourceIDs = resourceIDs;
   }

}
