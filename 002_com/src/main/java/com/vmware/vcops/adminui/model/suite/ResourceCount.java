/*
 * Holds per-resource local metric and resource counts read from JSON by their property names,
 * ignoring unknown keys, and prints itself as JSON through JsonUtil.
 */
package com.vmware.vcops.adminui.model.suite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.vmware.vcops.adminui.util.JsonUtil;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ResourceCount {
   /**
    * Boxed so a count absent from the input stays null rather than becoming zero.
    */
   Integer localMetricCount;
   Integer localResourceCount;
   String resourceID;

   public String getResourceID() {
      return resourceID;
   }

   public void setResourceID(String resourceID) {
      this.resourceID = resourceID;
   }

   public Integer getLocalMetricCount() {
      return localMetricCount;
   }

   public void setLocalMetricCount(Integer localMetricCount) {
      this.localMetricCount = localMetricCount;
   }

   public Integer getLocalResourceCount() {
      return localResourceCount;
   }

   public void setLocalResourceCount(Integer localResourceCount) {
      this.localResourceCount = localResourceCount;
   }

   @Override
   public String toString() {
      return JsonUtil.toJson(this);
   }

}
