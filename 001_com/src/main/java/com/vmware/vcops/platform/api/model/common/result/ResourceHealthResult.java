/*
 * Maps integer resource ids to health values. A result is built either from a whole map or one
 * entry at a time through addHealth. Merging combines several results into one map, with incoming
 * values winning on shared ids. toString prints one "< id, health >" line per entry.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;

public class ResourceHealthResult extends PlatformResult {
   private static final long serialVersionUID = 2610014720893530086L;
   private Map<Integer, Double> resourceHelths;

   public ResourceHealthResult() {
   }

   public ResourceHealthResult(String errMsg, PlatformTracer parentTracer) {
      super(errMsg, parentTracer);
   }

   public ResourceHealthResult(Map<Integer, Double> resourceHelths) {
      this.resourceHelths = resourceHelths;
   }

   public Map<Integer, Double> getHealths() {
      return resourceHelths;
   }

   public void setResourceHelths(Map<Integer, Double> resourceHelths) {
      this.resourceHelths = resourceHelths;
   }

   /**
    * Creates the map on first use, so a result built with the no-arg constructor can be filled
    * entry by entry. A repeated id overwrites its earlier value.
    */
   public void addHealth(Integer resourceId, Double health) {
      if (resourceHelths == null) {
         resourceHelths = new HashMap<Integer, Double>();
      }
      resourceHelths.put(resourceId, health);
   }

   @Override
   public void merge(PlatformResult obj) {
      if (obj instanceof ResourceHealthResult) {
         ResourceHealthResult health = (ResourceHealthResult) obj;
         // This local shadows the field, which is why the field is written as this.resourceHelths
         // below.
         Map<Integer, Double> resourceHelths = health.getHealths();

         if (resourceHelths != null) {
            if (this.resourceHelths == null) {
               // Adopts the other's map object, so both results share it afterwards.
               this.resourceHelths = resourceHelths;
            }
            else {
               this.resourceHelths.putAll(resourceHelths);
            }
         }

         super.merge(obj);
      }
   }

   @Override
   public String toString() {
      StringBuilder result = new StringBuilder();
      // A result with no map prints as an empty string.
      if (resourceHelths == null) {
         return result.toString();
      }
      for (Map.Entry<Integer, Double> entry : resourceHelths.entrySet()) {
         result.append("< " + entry.getKey() + ", " + entry.getValue() + " >\n");
      }
      return result.toString();
   }
}
