/*
 * Returns per-resource statuses, power states keyed by UUID and a set of badge result UUIDs, and
 * merges these from partial results into one. Each of the three fields may be null. On merge, a
 * null field here adopts the other result's object, and a non-null field absorbs the other's
 * entries in place. Results of other types are ignored, including the base-class merge.
 */
package com.vmware.vcops.platform.common.analytics.model.result;

import com.galvarex.alive.common.PlatformConstants;
import com.galvarex.alive.common.adapter3.ResourceStatus;
import com.galvarex.alive.common.adapter3.ResourceStatusList;
import com.galvarex.alive.common.adapter3.ResourceStatusMap;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ResourcesStateStatusResult extends PlatformResult {
   private static final long serialVersionUID = 4393837867361498108L;
   /**
    * Keyed by resource id, each value a ResourceStatusList.
    */
   private ResourceStatusMap resourceStatusMap = null;
   private Map<UUID, PlatformConstants.PowerStateEnum> resourcePowerStates = null;
   private Set<UUID> badgeResultUuids = null;

   /**
    * Construct a <code>ResourcesStateStatusResult</code> with the tracer
    *
    * @param tracer
    */
   public ResourcesStateStatusResult(PlatformTracer tracer) {
      super(tracer);

      this.resourceStatusMap = null;
      this.resourcePowerStates = null;
      this.badgeResultUuids = null;

   }

   /**
    * Construct a <code>ResourcesStateStatusResult</code> with the resource statuses, power states,
    * badge result uuids and the tracer
    *
    * @param resourceStatusMap
    * @param resourcePowerStateMap
    * @param badgeResultUuids
    * @param tracer
    */
   public ResourcesStateStatusResult(ResourceStatusMap resourceStatusMap, Map<UUID, PlatformConstants.PowerStateEnum> resourcePowerStateMap, Set<UUID> badgeResultUuids,
         PlatformTracer tracer) {
      super(tracer);

      this.resourceStatusMap = resourceStatusMap;
      this.resourcePowerStates = resourcePowerStateMap;
      this.badgeResultUuids = badgeResultUuids;

   }

   /**
    * Construct a <code>ResourcesStateStatusResult</code> with the error message and tracer
    *
    * @param errMsg
    * @param tracer
    */
   public ResourcesStateStatusResult(String errMsg, PlatformTracer tracer) {
      super(errMsg, tracer);
   }

   public ResourceStatusMap getResourceStatusMap() {
      return this.resourceStatusMap;
   }

   public Map<UUID, PlatformConstants.PowerStateEnum> getResourcePowerStates() {
      return this.resourcePowerStates;
   }

   public Set<UUID> getBadgeResultUuids() {
      return this.badgeResultUuids;
   }

   /**
    * Merges the other result's statuses, power states and badge uuids into this one.
    */
   @SuppressWarnings("unchecked")
   @Override
   public void merge(PlatformResult obj) {
      if (!(obj instanceof ResourcesStateStatusResult)) {
         return;
      }
      ResourcesStateStatusResult oth = (ResourcesStateStatusResult) obj;
      // A null map in the other result leaves this one untouched.
      if (oth.resourceStatusMap != null) {
         if (this.resourceStatusMap == null) {
            // The other result's map object is shared, not copied, so later merges write into it
            // too.
            this.resourceStatusMap = oth.resourceStatusMap;
         } else {
            // merge it directly
            for (Map.Entry<Integer, ResourceStatusList> entry : oth.resourceStatusMap.entrySet()) {
               ResourceStatusList resourceStatusList = this.resourceStatusMap.get(entry.getKey());
               ResourceStatusList othResourceStatusList = entry.getValue();

               if (resourceStatusList == null) {
                  // A resource id new to this map takes over the other result's list object
                  // itself.
                  this.resourceStatusMap.put(entry.getKey(), othResourceStatusList);
               } else {
                  // For a resource id present in both results, each of the other's statuses goes
                  // through addOrUpdate on this list, one at a time.
                  for (ResourceStatus othResStatus: othResourceStatusList) {
                     resourceStatusList.addOrUpdate(othResStatus);
                  }
               }
            }
         }
      }

      if (oth.resourcePowerStates != null) {
         if (this.resourcePowerStates == null) {
            this.resourcePowerStates = oth.resourcePowerStates;
         } else {
            // For a UUID present in both results, the other result's power state replaces this
            // one.
            this.resourcePowerStates.putAll(oth.resourcePowerStates);
         }
      }

      if (oth.badgeResultUuids != null) {
         if (this.badgeResultUuids == null) {
            this.badgeResultUuids = oth.badgeResultUuids;
         } else {
            // Set union, so a UUID present in both results is kept once.
            this.badgeResultUuids.addAll(oth.badgeResultUuids);
         }
      }

      // Runs last, after the three data fields are merged, and only for results of the same type.
      super.merge(obj);
   }
}
