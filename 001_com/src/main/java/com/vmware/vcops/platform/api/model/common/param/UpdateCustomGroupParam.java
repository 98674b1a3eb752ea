/*
 * Collects changes for an existing custom group. A new name and a resolve-on-update flag are kept
 * in this object. The membership definition, auto-resolve flag, description and membership change
 * actions live in a CustomGroup built around the group's ResourceKeyUuid, and every accessor for
 * them delegates to it. The CustomGroup is private and final, so callers can change it only
 * through these delegating methods.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.customgroup.CustomGroup;
import com.vmware.vcops.platform.api.model.common.customgroup.MembershipDefinition;
import com.vmware.vcops.platform.api.model.common.customgroup.action.MembershipChangeActionInfo;

import java.io.Serializable;
import java.util.List;

public class UpdateCustomGroupParam implements Serializable {
   private static final long serialVersionUID = 4518304667504034755L;
   /**
    * Assigned once in the constructor and never replaced, so the delegating accessors always have
    * a group to work on.
    */
   private final CustomGroup group;
   /**
    * Null until setNewName is called; it is stored outside the CustomGroup.
    */
   private String newName;
   /**
    * Starts true and stays true unless a caller sets it to false.
    */
   private boolean resolveMembershipOnUpdate = true;

   /**
    * The key is handed to the CustomGroup, and getResourceKeyUuid later reads it back from there
    * rather than from a field of its own.
    */
   public UpdateCustomGroupParam(ResourceKeyUuid groupResourceKeyUuid) {
      this.group = new CustomGroup(groupResourceKeyUuid);
   }

   public ResourceKeyUuid getResourceKeyUuid() {
      return this.group.getResourceKeyUuid();
   }

   public MembershipDefinition getMembershipDefinition() {
      return group.getMembershipDefinition();
   }

   public void setMembershipDefinition(MembershipDefinition membershipDefinition) {
      this.group.setMembershipDefinition(membershipDefinition);
   }

   public boolean isAutoResolveMembership() {
      return this.group.isAutoResolveMembership();
   }

   public void setAutoResolveMembership(boolean autoResolveMembership) {
      this.group.setAutoResolveMembership(autoResolveMembership);
   }

   public String getDescription() {
      return group.getDescription();
   }

   public void setDescription(String description) {
      group.setDescription(description);
   }

   public String getNewName() {
      return newName;
   }

   public void setNewName(String groupNewName) {
      this.newName = groupNewName;
   }

   public boolean isResolveMembershipOnUpdate() {
      return resolveMembershipOnUpdate;
   }

   public void setResolveMembershipOnUpdate(boolean resolveMembershipOnUpdate) {
      this.resolveMembershipOnUpdate = resolveMembershipOnUpdate;
   }

   public List<MembershipChangeActionInfo> getMembershipChangeActionInfo() {
      return this.group.getMembershipChangeActionInfo();
   }

   public void setMembershipChangeActionInfo(List<MembershipChangeActionInfo> membershipChangeActionInfos) {
      this.group.setMembershipChangeActionInfo(membershipChangeActionInfos);
   }
}
