package com.vmware.vcops.common.smfdl.evaluator.expression;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.Map;
import java.util.Objects;

/**
 * Class that incorporates info needed to evaluate "where" expression.
 */
public class SMWhereConditionEvaluationContext {

   /**
    * <code>MetricKey</code> that corresponds to currently evaluated element.
    */
   private MetricKey currentMetricKey;

   /**
    * Name of current resource for which this context specifies metric.
    */
   private String currentResourceName;

   /**
    * A <code>{@link Map}</code> of <code>MetricKey : MetricInfo</code> pairs.
    */
   private Map<MetricKey, MetricInfo> metricKeyToInfo;

   /**
    * Contains all needed metric info
    */
   public static class MetricInfo {

      /**
       * Metric key
       */
      private MetricKey metricKey;

      /**
       * Metric's latest value
       */
      private Object metricValue;

      /**
       * Marks if this metric info is fresh. E.g. metric is collected recently
       */
      private boolean isFresh = false;

      /**
       * Creates new <code>MetricInfo</code> object with specified values.
       *
       * @param metricKey The given metric key.
       * @param metricValue The given metric value.
       * @param isFresh Marks if given info is fresh.
       */
      public MetricInfo(MetricKey metricKey, Object metricValue, boolean isFresh) {
         // The constructor stores the values as given without checks. A null value is only
         // rejected later, by the context's getMetricValue.
         this.metricKey = metricKey;
         this.metricValue = metricValue;
         this.isFresh = isFresh;
      }

      public MetricKey getMetricKey() {
         return metricKey;
      }

      public Object getMetricValue() {
         return metricValue;
      }

      public boolean isFresh() {
         return isFresh;
      }

      @Override
      public boolean equals(Object o) {
         if (this == o) {
            return true;
         }
         if (!(o instanceof MetricInfo)) {
            return false;
         }
         MetricInfo that = (MetricInfo) o;
         // All three fields take part in equality. Objects.equals lets a null key or value compare
         // equal to another null.
         return isFresh == that.isFresh &&
               Objects.equals(metricKey, that.metricKey) &&
               Objects.equals(metricValue, that.metricValue);
      }

      @Override
      public int hashCode() {
         return Objects.hash(metricKey, metricValue, isFresh);
      }

      @Override
      public String toString() {
         final StringBuilder sb = new StringBuilder("MetricInfo{");
         sb.append("metricKey=").append(metricKey);
         sb.append(", metricValue=").append(metricValue);
         sb.append(", isFresh=").append(isFresh);
         sb.append('}');
         return sb.toString();
      }
   }

   /**
    * Creates new expression context.
    *
    * @param currentMetricKey The specified metric key.
    * @param currentResourceName The current resource name.
    * @param metricKeyToInfo The specified map of {@link MetricKey} to corresponding metric info.
    */
   public SMWhereConditionEvaluationContext(MetricKey currentMetricKey, String currentResourceName,
                                            Map<MetricKey, MetricInfo> metricKeyToInfo) {
      // The map is stored by reference, not copied. Later changes by the caller are visible to
      // lookups, equals and hashCode.
      this.currentMetricKey = currentMetricKey;
      this.currentResourceName = currentResourceName;
      this.metricKeyToInfo = metricKeyToInfo;
   }

   /**
    * @return the currentResourceName
    */
   public String getCurrentResourceName() {
      return currentResourceName;
   }

   /**
    * Gets value of specified metric key.
    *
    * @param metricKey the specified metric key.
    */
   public Object getMetricValue(MetricKey metricKey) {
      // A null map makes this lookup throw NullPointerException. An absent key and a present key
      // with a null value both end in the RuntimeException below, so this method never returns
      // null.
      MetricInfo metricInfo = metricKeyToInfo.get(metricKey);
      if (metricInfo == null || metricInfo.metricValue == null) {
         throw new RuntimeException("No metric value for metric key " + metricKey + " provided to context");
      }
      return metricInfo.metricValue;
   }

   /**
    * Gets {@code MetricKey} that corresponds to currently evaluated element.
    */
   public MetricKey getCurrentMetricKey() {
      return currentMetricKey;
   }

   public boolean isFresh(MetricKey metricKey) {
      // Unlike getMetricValue, this needs only an entry, so an entry whose value is null still
      // reports its freshness. An absent key throws.
      MetricInfo metricInfo = metricKeyToInfo.get(metricKey);
      if (metricInfo == null) {
         throw new RuntimeException("No metric info for metric key " + metricKey + " provided to context");
      }
      return metricInfo.isFresh();
   }

   @Override
   public boolean equals(Object o) {
      if (this == o) {
         return true;
      }
      if (!(o instanceof SMWhereConditionEvaluationContext)) {
         return false;
      }
      SMWhereConditionEvaluationContext that = (SMWhereConditionEvaluationContext) o;
      // The whole map takes part in equality. Two contexts with the same key and resource name but
      // different metric snapshots are unequal, and hashing costs as much as hashing the map.
      return Objects.equals(currentMetricKey, that.currentMetricKey) &&
            Objects.equals(currentResourceName, that.currentResourceName) &&
            Objects.equals(metricKeyToInfo, that.metricKeyToInfo);
   }

   @Override
   public int hashCode() {
      return Objects.hash(currentMetricKey, currentResourceName, metricKeyToInfo);
   }

   @Override
   public String toString() {
      final StringBuilder sb = new StringBuilder("SMWhereConditionEvaluationContext{");
      sb.append("currentMetricKey=").append(currentMetricKey);
      sb.append(", currentResourceName='").append(currentResourceName).append('\'');
      sb.append(", metricValues=").append(metricKeyToInfo);
      sb.append('}');
      return sb.toString();
   }
}
