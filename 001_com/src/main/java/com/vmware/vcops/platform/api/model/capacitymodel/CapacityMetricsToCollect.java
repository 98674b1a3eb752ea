/*
 * Groups two sets of MetricKey, one for metrics and one for attributes, exposed as public final
 * fields whose contents callers may still change.
 */
package com.vmware.vcops.platform.api.model.capacitymodel;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;

public class CapacityMetricsToCollect implements Serializable {
   private static final long serialVersionUID = -5095306989557617054L;

   public final Set<MetricKey> metricKeys = new HashSet<MetricKey>();
   public final Set<MetricKey> attributeKeys = new HashSet<MetricKey>();

   /**
    * Copies the given sets into its own, so later changes to the arguments do not show here.
    */
   public CapacityMetricsToCollect(Set<MetricKey> metricKeys, Set<MetricKey> attributeKeys) {
      this.metricKeys.addAll(metricKeys);
      this.attributeKeys.addAll(attributeKeys);
   }

   public CapacityMetricsToCollect() {
      super();
   }

   @Override
   public String toString() {
      // Starts with a line break and lists attributes before metrics.
      StringBuilder sb = new StringBuilder("\n");
      sb.append("Attribute Key : " + this.attributeKeys.toString()).append("\n");
      sb.append("Metric Key : " + this.metricKeys.toString());
      return sb.toString();
   }
}
