/*
 * Holds resolved membership per group as a map from group UUID to member UUIDs, and folds results
 * from several sources together. Members for one group from repeated adds or merges end up as a
 * union. The map stays null until something is added.
 */
package com.vmware.vcops.platform.common.customgroup;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Class representing a set of group membership result
 *
 */
public class GroupsMembershipResolveResult extends PlatformResult {

   private static final long serialVersionUID = -5742405286144133631L;
   // Map of Groups UUID as keys and list of resources as values
   private Map<UUID, Set<UUID>> mapGroupUuidToChildrenUuids = null;

   public GroupsMembershipResolveResult() {
      super();
   }
   
   public GroupsMembershipResolveResult(String errorMessage, PlatformTracer parentTracer) {
      super(errorMessage, parentTracer);
   }

   public void addGroupMembership(UUID groupUuid, Set<UUID> childrenUuids) {
      if (mapGroupUuidToChildrenUuids == null) {
         // A TreeMap keeps group UUIDs in UUID order, so getGroupsUuids iterates them sorted.
         mapGroupUuidToChildrenUuids = new TreeMap<UUID, Set<UUID>>();
      }
      Set<UUID> groupMembership = mapGroupUuidToChildrenUuids.get(groupUuid);
      // The first set given for a group is stored itself, so later adds for that group write into
      // the caller's set. Example: adding G->{a} and then G->{b} leaves G->{a,b} in that first
      // set.
      if (groupMembership != null) {
         groupMembership.addAll(childrenUuids);
      } else {
         mapGroupUuidToChildrenUuids.put(groupUuid, childrenUuids);
      }
   }
   
   public Set<UUID> getGroupMembership(UUID groupUuid) {
      if (mapGroupUuidToChildrenUuids != null) {
         return mapGroupUuidToChildrenUuids.get(groupUuid);
      }
      // Null both when nothing was ever added and, above, when the group is unknown.
      return null;
   }
   
   public Set<UUID> getGroupsUuids() {
      if (mapGroupUuidToChildrenUuids != null) {
         // A live view of the map's keys, not a copy.
         return mapGroupUuidToChildrenUuids.keySet();
      }
      return null;
   }

   @Override
   public void merge(PlatformResult obj) {
      // Any other result type is ignored entirely, including the base merge.
      if (obj instanceof GroupsMembershipResolveResult) {
         GroupsMembershipResolveResult mergeObj = (GroupsMembershipResolveResult)obj;
         if (mergeObj.mapGroupUuidToChildrenUuids != null) {
            if (this.mapGroupUuidToChildrenUuids == null) {
               // Takes the other result's map by reference, so both results then share one map.
               this.mapGroupUuidToChildrenUuids = mergeObj.mapGroupUuidToChildrenUuids;
            } else {
               // A group present in both results keeps the union of both results' members.
               for (Map.Entry<UUID, Set<UUID>> entry : mergeObj.mapGroupUuidToChildrenUuids.entrySet()) {
                  addGroupMembership(entry.getKey(), entry.getValue());
               }
            }
         }
         super.merge(obj);
      }
   }

}
