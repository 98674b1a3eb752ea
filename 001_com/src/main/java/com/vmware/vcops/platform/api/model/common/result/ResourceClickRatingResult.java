/*
 * Carries per-resource click ratings keyed by UUID plus the highest rating seen, and turns a
 * stored value into a percentage and then into an importance level. getResourceImportance relies
 * on getResourceRatingPct, so a resource missing from the map is read as 0 and is checked against
 * the lowest band first. merge lets partial results from several sources be combined into one.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.PlatformConstants.ResourceImportanceEnum;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.UUID;

public class ResourceClickRatingResult extends PlatformResult {
   /**
    * Values are scaled by 100 when read through getResourceRatingPct, so a stored 0.25 reads as
    * 25.
    */
   private Map<java.util.UUID, Float> resourceClickRatings;
   private float maxClickRating;

   public ResourceClickRatingResult() {
   }

   public ResourceClickRatingResult(String errMsg, PlatformTracer parentTracer) {
      super(errMsg, parentTracer);
   }

   public ResourceClickRatingResult(
         Map<UUID, Float> resourceClickRatings, float maxClickRating) {
      this.resourceClickRatings = resourceClickRatings;
      this.maxClickRating = maxClickRating;
   }

   public Map<UUID, Float> getResourceClickRatings() {
      return resourceClickRatings;
   }

   // Returns the resource's click rating as a percentage.
   public Float getResourceRatingPct(UUID resUUID) {
      // A null map or an absent or null entry counts as 0, so unknown resources read as 0 percent
      // instead of throwing.
      float clickRating =
            (resourceClickRatings == null || resourceClickRatings.get(resUUID) == null)
                  ? 0 : resourceClickRatings.get(resUUID);

      clickRating *= 100;
      return clickRating;
   }

   public ResourceImportanceEnum getResourceImportance(UUID resId) {
      ResourceImportanceEnum importanceLevel;

      Float resRating = getResourceRatingPct(resId);

      // Bands are checked in ascending order against each level's upperRange. Every bound is
      // exclusive except VERY_HIGH, whose bound is inclusive, and a rating above it becomes
      // UNKNOWN.
      if ((0 <= resRating) &&
            (resRating < ResourceImportanceEnum.RESOURCE_IMPORTANCE_LEVEL_LOW.upperRange)) {
         importanceLevel = ResourceImportanceEnum.RESOURCE_IMPORTANCE_LEVEL_LOW;
      }
      else if (resRating < ResourceImportanceEnum.RESOURCE_IMPORTANCE_LEVEL_MEDIUM.upperRange) {
         importanceLevel = ResourceImportanceEnum.RESOURCE_IMPORTANCE_LEVEL_MEDIUM;
      }
      else if (resRating < ResourceImportanceEnum.RESOURCE_IMPORTANCE_LEVEL_HIGH.upperRange) {
         importanceLevel = ResourceImportanceEnum.RESOURCE_IMPORTANCE_LEVEL_HIGH;
      }
      else if (resRating <= ResourceImportanceEnum.RESOURCE_IMPORTANCE_LEVEL_VERY_HIGH.upperRange) {
         importanceLevel = ResourceImportanceEnum.RESOURCE_IMPORTANCE_LEVEL_VERY_HIGH;
      }
      else {
         importanceLevel = ResourceImportanceEnum.RESOURCE_IMPORTANCE_LEVEL_UNKNOWN;
      }
      return importanceLevel;
   }
   
   public float getMaxClickRating() {
      return maxClickRating;
   }

   @Override
   public void merge(PlatformResult obj) {
      if (obj instanceof ResourceClickRatingResult) {
         ResourceClickRatingResult rvrObj = (ResourceClickRatingResult) obj;

         if (rvrObj.resourceClickRatings != null) {
            // With no map of its own, this result adopts the other's map object, so later putAll
            // calls here also change the other result's map.
            if (resourceClickRatings == null) {
               resourceClickRatings = rvrObj.resourceClickRatings;
            }
            else {
               // For a UUID present on both sides, the incoming rating replaces the existing one.
               resourceClickRatings.putAll(rvrObj.resourceClickRatings);
            }
         }
         
         // Keeps the larger maximum, for example 0.4 merged with 0.7 gives 0.7.
         if (maxClickRating < rvrObj.maxClickRating) {
            maxClickRating = rvrObj.maxClickRating;
         }

         // Only results of this same type are merged. Any other PlatformResult is ignored,
         // including by the base merge.
         super.merge(obj);
      }
   }
}
