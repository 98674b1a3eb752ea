/*
 * Result that maps each resource UUID to a Double confidence interval value, extending
 * PlatformResult for tracing.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.UUID;

public class ForecastConfidenceIntervalResult extends PlatformResult {
   private static final long serialVersionUID = -7515533027488332529L;
   
   /**
    * Null until the setter runs, unlike the empty map that LocalizedResourceContainerNamesResult
    * starts with, so callers must check before reading.
    */
   private Map<UUID, Double> resourceConfidenceIntervalMap;
   
   public ForecastConfidenceIntervalResult(PlatformTracer tracer) {
      super(tracer);
   }

   public Map<UUID, Double> getResourceConfidenceIntervalMap() {
      return resourceConfidenceIntervalMap;
   }

   public void setResourceConfidenceIntervalMap(
         Map<UUID, Double> resourceConfidenceIntervalMap) {
      this.resourceConfidenceIntervalMap = resourceConfidenceIntervalMap;
   }
}
