/*
 * Wraps the two-level map read from platformStates and can flatten it into one map of startup
 * statuses.
 */
package com.vmware.vcops.adminui.model.suite;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.HashMap;
import java.util.Map;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlatformStatus {

   @JsonProperty(value = "platformStates")
   Map<String, Map<String, AnalyticsStartupStatus>> platformStates;

   public Map<String, Map<String, AnalyticsStartupStatus>> getPlatformStates() {
      return platformStates;
   }

   public PlatformStatus setPlatformStates(Map<String, Map<String, AnalyticsStartupStatus>> platformStates) {
      this.platformStates = platformStates;
      return this;
   }

   public Map<String, AnalyticsStartupStatus> getStartStatusMap() {
      Map<String, AnalyticsStartupStatus> statusMap = new HashMap<String, AnalyticsStartupStatus>();
      // Inner maps are merged in outer-map iteration order, so a key found in several inner maps
      // keeps whichever comes last; platformStates must be set first, as a null map throws
      // NullPointerException here.
      for (Map<String, AnalyticsStartupStatus> m : platformStates.values()) {
         statusMap.putAll(m);
      }
      return statusMap;
   }
}
