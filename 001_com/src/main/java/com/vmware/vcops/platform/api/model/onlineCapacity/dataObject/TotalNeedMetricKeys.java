/*
 * Serializable holder for a list of metric key strings and an aggregation method in public final
 * fields; the list is stored by reference, not copied.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

import java.io.Serializable;
import java.util.List;

public class TotalNeedMetricKeys implements Serializable {
   private static final long serialVersionUID = 620930584466155642L;
   public final List<String> metricKeys;
   public final AggregationMethodEnum aggregationMethod;

   public TotalNeedMetricKeys(List<String> metricKeys, AggregationMethodEnum aggregationMethod) {
      this.metricKeys = metricKeys;
      this.aggregationMethod = aggregationMethod;
   }
}
