/*
 * Collects, for a batch of groups, each group's UUID with its rule groups and directly included
 * resource UUIDs, so the batch can travel as one Serializable object. Entries go into a list that
 * is created on the first add.
 */
package com.vmware.vcops.platform.common.customgroup;

import com.vmware.vcops.platform.api.model.common.customgroup.rule.RuleGroup;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Set;
import java.util.UUID;

/**
 * Represents informations about the list of Groups to resolve membership
 *
 */
public class GroupMembershipResolveInfos implements Serializable {
   
   private static final long serialVersionUID = 8184661575499879885L;
   /**
    * Stays null until the first add, so callers of the getter must handle null for an empty batch.
    */
   private Collection<GroupMembershipResolveInfo> membershipResolveInfos = null;
   
   public void addMembershipResolveInfo(GroupMembershipResolveInfo membershipResolveInfo) {
      if (membershipResolveInfos == null) {
         membershipResolveInfos = new ArrayList<GroupMembershipResolveInfo>();
      }
      // Kept in insertion order, and the same info or group may be added more than once.
      membershipResolveInfos.add(membershipResolveInfo);
   }
   
   public Collection<GroupMembershipResolveInfo> getMembershipResolveInfos() {
      return membershipResolveInfos;
   }
   
   public static class GroupMembershipResolveInfo implements Serializable {

      private static final long serialVersionUID = 2639095486984520559L;
      public final UUID groupUuid;
      public final Collection<RuleGroup> ruleGroups;
      public final Set<UUID> includedResources;
      
      /**
       * Stores the given collections by reference, so later changes to them show through.
       */
      public GroupMembershipResolveInfo(UUID groupUuid, Collection<RuleGroup> ruleGroups, Set<UUID> includedResources) {
         this.groupUuid = groupUuid;
         this.ruleGroups = ruleGroups;
         this.includedResources = includedResources;
      }
      
   }
   
}
