/*
 * Binds a condition to a metric. The MetricKey names which metric is tested, and the optional
 * inner condition decides isTrue, which without an inner condition accepts any non-null value.
 * equals, hashCode and compareTo all look only at the metric key, so two instances on the same
 * metric count as equal whatever their conditions are, and a hash-based set keeps one of them.
 */
package com.vmware.vcops.platform.api.model.common.param.conditions;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;

public class MetricValueCondition implements ICondition, Serializable, Comparable<MetricValueCondition> {
   private static final long serialVersionUID = -3345262591897291304L;

   private final MetricKey metricKey;
   private final ICondition condition;

   /**
    * Creates condition that is true for any non-null value but still determines metric.
    *
    * @param metricKey
    */
   public MetricValueCondition(MetricKey metricKey) {
      // The key is mandatory in both constructors, which is why the asserts in hashCode and equals
      // hold.
      if (metricKey == null) {
         throw new IllegalArgumentException("metricKey cannot be null");
      }
      this.metricKey = metricKey;
      this.condition = null;
   }

   public MetricValueCondition(MetricKey metricKey, ICondition condition) {
      if (metricKey == null) {
         throw new IllegalArgumentException("metricKey cannot be null");
      }

      if (condition == null) {
         throw new IllegalArgumentException("condition cannot be null");
      }

      this.metricKey = metricKey;
      this.condition = condition;
   }

   @Override
   public boolean isTrue(Object value) {
      // Forwards the value unchanged. Because the inner condition is a raw type, a value of a type
      // that condition's generic isTrue does not accept fails with a ClassCastException from the
      // bridge cast.
      return condition == null ? value != null : condition.isTrue(value);
   }

   /**
    * @return the metricKey
    */
   public MetricKey getMetricKey() {
      return metricKey;
   }

   @Override
   public String toString() {
      StringBuilder strBuilter = new StringBuilder();

      strBuilter.append("MetricKey: ").append(metricKey);
      strBuilter.append("; Condition: ").append(condition == null ? "null" : condition);

      return strBuilter.toString();
   }

   @Override
   public int hashCode() {
      assert metricKey != null;
      return metricKey.hashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (obj == this) {
         return true;
      } else if (obj instanceof MetricValueCondition) {
         MetricValueCondition oth = (MetricValueCondition) obj;
         assert metricKey != null;
         return metricKey.equals(oth.metricKey);
      } else {
         return false;
      }
   }

   /**
    * Orders by metric key alone, matching equals, so sorted and hashed collections agree on
    * duplicates.
    */
   @Override
   public int compareTo(MetricValueCondition o) {
      return this.metricKey.compareTo(o.metricKey);
   }
}
