package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;

/**
 * Unlike TopNAnalysisParam, only resourceSearchCriteria is required here. metricKey may be null,
 * and there is no calculation method or percentile.
 */
public class TopNAnalysisParamForAlert implements Serializable {

   private static final long serialVersionUID = -6064311542914331402L;
   public final TopNAnalysisParam.ResourceSearchCriteria resourceSearchCriteria;
   public final MetricKey metricKey;
   public final Long startTime;
   public final Long endTime;
   public final boolean isAscending;
   public final int limit;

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
   public TopNAnalysisParamForAlert(TopNAnalysisParam.ResourceSearchCriteria resourceSearchCriteria,
         MetricKey metricKey, Long startTime, Long endTime, boolean isAscending, int limit) {
      // This is the only null check. metricKey may be null, as the three-argument constructor
      // relies on.
      if (resourceSearchCriteria == null) {
         throw new IllegalArgumentException("resourceSearchCriteria cannot be null.");
      }

      // Same range rule as TopNAnalysisParam. It applies only when both times are set, and an
      // endTime of 0 is exempt.
      if (startTime != null && endTime != null && endTime < startTime && endTime != 0) {
         throw new IllegalArgumentException("endTime should be greater or equal than starTime.");
      }
      this.resourceSearchCriteria = resourceSearchCriteria;
      this.metricKey = metricKey;
      this.startTime = startTime;
      this.endTime = endTime;
      this.isAscending = isAscending;
      this.limit = limit;
   }

   /**
    * @param resourceSearchCriteria
    *           resources which are criteria for the top N analysis
    *
    * @param metricKey
    *           the metric used for the top N analysis
    *
    */
   public TopNAnalysisParamForAlert(TopNAnalysisParam.ResourceSearchCriteria resourceSearchCriteria,
         MetricKey metricKey, boolean isAscending, int limit) {
      this(resourceSearchCriteria, metricKey, null, null, isAscending, limit);
   }

   /**
    * @param resourceSearchCriteria
    *           resources which are criteria for the top N analysis
    *
    */
   public TopNAnalysisParamForAlert(TopNAnalysisParam.ResourceSearchCriteria resourceSearchCriteria,
         boolean isAscending, int limit) {
      // Passes a null metricKey, which the validating constructor accepts.
      this(resourceSearchCriteria, null, null, null, isAscending, limit);
   }

}
