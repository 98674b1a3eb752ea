/*
 * Collects click counts per resource UUID, broken down by ResourceFlags, and merges partial
 * results by adding the counts for each matching resource and flag pair. Resources or flags
 * present on only one side are copied over unchanged.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.controller.ResourceFlags;

import java.util.Map;
import java.util.UUID;

public class ResourceClickResult extends PlatformResult {
   private Map<UUID, Map<ResourceFlags, Integer>> resourceClicks;

   public ResourceClickResult() {
   }

   public ResourceClickResult(String errMsg, PlatformTracer parentTracer) {
      super(errMsg, parentTracer);
   }

   public ResourceClickResult(Map<UUID, Map<ResourceFlags, Integer>> resourceClicks) {
      this.resourceClicks = resourceClicks;
   }

   public Map<UUID, Map<ResourceFlags, Integer>> getResourceClicks() {
      return resourceClicks;
   }

   @Override
   public void merge(PlatformResult obj) {
      if (obj instanceof ResourceClickResult) {
         ResourceClickResult rvrObj = (ResourceClickResult) obj;

         if (rvrObj.resourceClicks != null) {
            // A null map adopts the other's map object, so both results share it and later merges
            // write into it.
            if (resourceClicks == null) {
               resourceClicks = rvrObj.resourceClicks;
            }
            else if (!(rvrObj.resourceClicks.isEmpty())) {

               for (Map.Entry<UUID, Map<ResourceFlags, Integer>> entry : rvrObj.resourceClicks
                     .entrySet()) {
                  UUID resUUID = entry.getKey();
                  Map<ResourceFlags, Integer> clicks = entry.getValue();

                  // Sum click counts per flag for resources present on both sides
                  Map<ResourceFlags, Integer> existingClicks = resourceClicks.get(resUUID);
                  if (existingClicks == null) {
                     // A resource new to this result takes the other's inner map by reference, not
                     // as a copy.
                     resourceClicks.put(resUUID, clicks);
                  }
                  else {
                     for (Map.Entry<ResourceFlags, Integer> rcMapEntry : clicks.entrySet()) {
                        ResourceFlags resFlag = rcMapEntry.getKey();
                        Integer clickCount = rcMapEntry.getValue();
                        Integer existClickCount = existingClicks.get(resFlag);
                        // When only the incoming side has the flag, its count is stored as is,
                        // even if that count is null.
                        if (existClickCount == null) {
                           existingClicks.put(resFlag, clickCount);
                        }
                        else {
                           // A null incoming count adds 0. For example, an existing 3 plus an
                           // incoming 2 for the same flag stores 5.
                           existingClicks.put(resFlag, existClickCount
                                 + ((clickCount == null) ? 0 : clickCount));
                        }
                     }
                  }
               }
            }
         }

         // Results of any other type are ignored entirely, including by the base merge.
         super.merge(obj);
      }
   }
}
