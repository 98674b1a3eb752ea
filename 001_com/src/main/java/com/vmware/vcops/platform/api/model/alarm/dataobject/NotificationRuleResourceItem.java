/*
 * Serializable holder for one resource entry: a resource UUID, a set of resource kind keys and a
 * RelationshipType, each set through its own setter without checks. It has only the default
 * constructor and does not override equals or hashCode, so two items with identical fields remain
 * separate entries in the HashSet that NotificationRuleResourcesCondition builds.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

@XStreamAlias("NotificationRuleResourceItem")
public class NotificationRuleResourceItem implements Serializable {

   private static final long serialVersionUID = 290285406829819126L;

   @XStreamAlias("ResourceID")
   private UUID resourceID;

   @XStreamAlias("resourceKindKeys")
   private Set<ResourceKindKey> resourceKindKeys;

   @XStreamAlias("Relation")
   private RelationshipType relationshipType;

   public UUID getResourceID() {
      return resourceID;
   }

   public void setResourceID(UUID resourceID) {
      this.resourceID = resourceID;
   }

   public Set<ResourceKindKey> getResourceKindKeys() {
      return resourceKindKeys;
   }

   public void setResourceKindKeys(Set<ResourceKindKey> resourceKindKeys) {
      this.resourceKindKeys = resourceKindKeys;
   }

   public RelationshipType getRelationshipType() {
      return relationshipType;
   }

   public void setRelationshipType(RelationshipType relationshipType) {
      this.relationshipType = relationshipType;
   }
   
}
