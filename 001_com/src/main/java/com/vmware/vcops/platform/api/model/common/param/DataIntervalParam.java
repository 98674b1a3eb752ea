/*
 * Pairs one resource UUID with a non-empty set of metric keys. The constructor checks the UUID
 * first, then the set, and throws IllegalArgumentException before either field is assigned. The
 * set is kept by reference.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.Set;
import java.util.UUID;

public class DataIntervalParam {
   private static final long serialVersionUID = 1775860338616467777L;
   public final UUID resourceUuid;
   public final Set<MetricKey> metricKeys;

   public DataIntervalParam(UUID resourceUuid, Set<MetricKey> metricKeys) {
      if (resourceUuid == null) {
         throw new IllegalArgumentException("Parameter resourceUuids is null");
      } else if (metricKeys != null && !metricKeys.isEmpty()) {
         this.resourceUuid = resourceUuid;
         this.metricKeys = metricKeys;
      } else {
         throw new IllegalArgumentException("Parameter metricKeys is null or empty");
      }
   }
}
