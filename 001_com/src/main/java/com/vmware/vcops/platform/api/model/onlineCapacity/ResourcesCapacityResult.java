/*
 * Collects capacity data per resource UUID and can absorb another result of the same type through
 * merge, so partial results can be combined into one.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.onlineCapacity.dataObject.ResourceCapacity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ResourcesCapacityResult extends PlatformResult {

   /**
    * Starts as an empty mutable HashMap, so merge can add to it with putAll unless a setter has
    * replaced it.
    */
   private Map<UUID, ResourceCapacity> resultMap = new HashMap<UUID, ResourceCapacity>();

   public ResourcesCapacityResult(PlatformTracer tracer) {
      super(tracer);
   }
   
   public ResourcesCapacityResult(PlatformError error, PlatformTracer tracer) {
      super(error, tracer);
   }

   public ResourcesCapacityResult(String errorMsg, PlatformTracer tracer) {
      this(new PlatformError(errorMsg), tracer);
   }
   public Map<UUID, ResourceCapacity> getResultMap() {
      return resultMap;
   }

   public void setResultMap(Map<UUID, ResourceCapacity> resultMap) {
      this.resultMap = resultMap;
   }

   /**
    * Only a ResourcesCapacityResult is merged, and any other type is ignored, the base merge
    * included. Entries from the other map overwrite ones with the same UUID. If this map is null,
    * the other map is taken by reference, so later merges into this result also change the other
    * result's map.
    */
   @Override
   public void merge(PlatformResult obj) {
      if (obj instanceof ResourcesCapacityResult) {
         ResourcesCapacityResult otherObj = (ResourcesCapacityResult) obj;
         Map<UUID, ResourceCapacity> otherResultMap = otherObj.getResultMap();
         if (otherResultMap != null) {
            if (resultMap == null) {
               resultMap = otherResultMap;
            } else {
               resultMap.putAll(otherResultMap);
            }
         }

         super.merge(obj);
      }
   }
}
