package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.param.conditions.DoubleValueCondition;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Every instance has non-null resourceSearchCriteria, metricKey and calcMethod, and a percentile
 * within [0, 100]. This holds because all public constructors go through the private one, which
 * checks them.
 */
public class TopNAnalysisParam implements Serializable {
   private static final long serialVersionUID = -8948742193979710291L;
   public final ResourceSearchCriteria resourceSearchCriteria;
   public final MetricKey metricKey;
   public final Long startTime;
   public final Long endTime;
   public final boolean isAscending;
   public final int limit;
   public final double percentile;
   public final CalculationMethod calcMethod;
   /**
    * This is the only non-final field and may be set after construction.
    */
   public DoubleValueCondition valueCondition;

   /**
    * gets how many updates without data should pass to count resource as
    * unmonitored.
    */
   public final Integer outdatedCycleCount;

   /**
    * @param resourceSearchCriteria
    *           resources which are criteria for the top N analysis
    *
    * @param metricKey
    *           the metric used for the top N analysis
    *
    * @param startTime
    *           will get top N within this time range
    *
    * @param endTime
    *           will get top N within this time range
    *
    */
   public TopNAnalysisParam(ResourceSearchCriteria resourceSearchCriteria, MetricKey metricKey, Long startTime,
         Long endTime, boolean isAscending, int limit, CalculationMethod calcMethod, double percentile) {
      // outdatedCycleCount defaults to 0 here.
      this(resourceSearchCriteria, metricKey, startTime, endTime, isAscending, limit, calcMethod, 0, percentile);
   }

   /**
    * @param resourceSearchCriteria
    *           resources which are criteria for the top N analysis
    *
    * @param metricKey
    *           the metric used for the top N analysis
    *
    * @param startTime
    *           will get top N within this time range
    *
    * @param endTime
    *           will get top N within this time range
    *
    */
   public TopNAnalysisParam(ResourceSearchCriteria resourceSearchCriteria, MetricKey metricKey, Long startTime,
         Long endTime, boolean isAscending, int limit, CalculationMethod calcMethod) {
      // Both outdatedCycleCount and percentile default to 0.
      this(resourceSearchCriteria, metricKey, startTime, endTime, isAscending, limit, calcMethod, 0, 0.0);
   }

   /**
    * @param resourceSearchCriteria
    *           resources which are criteria for the top N analysis
    *
    * @param metricKey
    *           the metric used for the top N analysis
    *
    */
   public TopNAnalysisParam(ResourceSearchCriteria resourceSearchCriteria, MetricKey metricKey, boolean isAscending,
         int limit, CalculationMethod calcMethod, Integer outdatedCycleCount, double percentile) {
      // No time range is given, so startTime and endTime are null and the range check is skipped.
      this(resourceSearchCriteria, metricKey, null, null, isAscending, limit, calcMethod, outdatedCycleCount,
            percentile);
   }

   /**
    * @param resourceSearchCriteria
    *           resources which are criteria for the top N analysis
    *
    * @param metricKey
    *           the metric used for the top N analysis
    *
    */
   public TopNAnalysisParam(ResourceSearchCriteria resourceSearchCriteria, MetricKey metricKey, boolean isAscending,
         int limit, CalculationMethod calcMethod, Integer outdatedCycleCount) {
      // Like the constructor above, but percentile defaults to 0.0.
      this(resourceSearchCriteria, metricKey, null, null, isAscending, limit, calcMethod, outdatedCycleCount, 0.0);
   }

   /**
    * This is the single point of validation. Clamping example: a percentile of 150 becomes 100 and
    * -5 becomes 0.
    */
   private TopNAnalysisParam(ResourceSearchCriteria resourceSearchCriteria, MetricKey metricKey, Long startTime,
         Long endTime, boolean isAscending, int limit, CalculationMethod calcMethod, Integer outdatedCycleCount,
         double percentile) {

      if (resourceSearchCriteria == null) {
         throw new IllegalArgumentException("resourceSearchCriteria cannot be null.");
      }

      if (metricKey == null) {
         throw new IllegalArgumentException("metricKey cannot be null.");
      }

      if (calcMethod == null) {
         throw new IllegalArgumentException("calcMethod cannot be null.");
      }

      // The range is checked only when both ends are set. An endTime of 0 is exempt. For example,
      // start 1000 with end 0 passes, start 1000 with end 500 throws, and equal times pass.
      if (startTime != null && endTime != null && endTime < startTime && endTime != 0) {
         throw new IllegalArgumentException("endTime should be greater or equal than starTime.");
      }
      this.resourceSearchCriteria = resourceSearchCriteria;
      this.metricKey = metricKey;
      this.startTime = startTime;
      this.endTime = endTime;
      this.isAscending = isAscending;
      // if the percentile is out of [0,100], use it as 0 or 100 accordingly
      this.percentile = (percentile > 100) ? 100 : (percentile < 0) ? 0 : percentile;
      // limit and outdatedCycleCount are stored without range checks.
      this.limit = limit;
      this.calcMethod = calcMethod;
      this.outdatedCycleCount = outdatedCycleCount;
   }

   public enum CalculationMethod {
      VALUE_RANGE_PERCENTAGE, STANDART_DEVIATION, DATA_PERCENTILE,

      /** calculates average data value for timeframe */
      DATA_AVG
   }

   /**
    * Can only be built through the static factories. Each one fills a different combination of
    * kinds, parent, depth and explicit keys, and leaves the rest null. Collections are stored as
    * passed.
    */
   public static class ResourceSearchCriteria implements Serializable {

      private static final long serialVersionUID = -1771212260070346890L;
      public final Set<ResourceKindKey> resKndKeys;
      public final UUID parentResourceUuid;
      public final List<ResourceKeyUuid> resourceKeyUuids;
      public final int depth;
      public final boolean isSelfIncluding;

      private ResourceSearchCriteria(List<ResourceKeyUuid> resourceKeyUuids, Set<ResourceKindKey> resKndKeys,
            UUID parentResourceUuid, int depth, boolean isSelfIncluding) {
         this.resKndKeys = resKndKeys;
         this.parentResourceUuid = parentResourceUuid;
         this.depth = depth;
         this.isSelfIncluding = isSelfIncluding;
         this.resourceKeyUuids = resourceKeyUuids;
      }

      /**
       * Kinds only. Depth is fixed at 0 and self-inclusion at true.
       */
      public static ResourceSearchCriteria createFromResKindKeys(Set<ResourceKindKey> resKindKeys) {
         if (resKindKeys == null || resKindKeys.isEmpty()) {
            throw new IllegalArgumentException("resKindKeys cannot be null or empty.");
         }

         return new ResourceSearchCriteria(null, resKindKeys, null, 0, true);
      }

      /**
       * Parent subtree only. depth is not validated.
       */
      public static ResourceSearchCriteria create(UUID parentResourceUuid, int depth, boolean isSelfIncluding) {
         if (parentResourceUuid == null) {
            throw new IllegalArgumentException("parentResourceUuid is null.");
         }

         return new ResourceSearchCriteria(null, null, parentResourceUuid, depth, isSelfIncluding);
      }

      /**
       * Requires both a non-empty kind set and a parent.
       */
      public static ResourceSearchCriteria create(Set<ResourceKindKey> resKndKeys, UUID parentResourceUuid, int depth,
            boolean isSelfIncluding) {
         if (resKndKeys == null || resKndKeys.isEmpty()) {
            throw new IllegalArgumentException("resKndKeys cannot be null or empty.");
         }
         if (parentResourceUuid == null) {
            throw new IllegalArgumentException("parentResourceUuid is null.");
         }

         return new ResourceSearchCriteria(null, resKndKeys, parentResourceUuid, depth, isSelfIncluding);
      }

      /**
       * Explicit resource list. Depth is 0 and self-inclusion is true, as with the kind-only
       * factory.
       */
      public static ResourceSearchCriteria createFromResKeyUuids(List<ResourceKeyUuid> resourceKeyUuids) {
         if (resourceKeyUuids == null || resourceKeyUuids.isEmpty()) {
            throw new IllegalArgumentException("childResourceKeyUuids cannot be null or empty.");
         }

         return new ResourceSearchCriteria(resourceKeyUuids, null, null, 0, true);
      }
   }

}
