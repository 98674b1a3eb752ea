/*
 * Requests rolled-up data points for a set of resources over a time range, selecting metrics,
 * attributes or both. The constructor validates every input before assigning any field. A built
 * instance therefore always has a non-empty resource set, both times, a rollup setting and at
 * least one key set.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.common.RollUpInfo;
import com.vmware.vcops.platform.common.AttributeKey;

import java.io.Serializable;
import java.util.Calendar;
import java.util.Set;
import java.util.UUID;

public class RollupDataPointsParam implements Serializable {

   private static final long serialVersionUID = 9002520242433738965L;

   public final Set<UUID> resourceUuids;
   public final Set<MetricKey> metricKeys;
   public final Set<AttributeKey> attrKeys;
   public final RollUpInfo rollupInfo;
   public final Calendar startTime;
   public final Calendar endTime;

   @Deprecated
   public boolean roundDataPoints = true;

   public RollupDataPointsParam(Set<UUID> resourceUuids, Set<MetricKey> metricKeys,
         Set<AttributeKey> attrKeys, RollUpInfo rollupInfo, Calendar startTime, Calendar endTime) {

      if (resourceUuids == null || resourceUuids.isEmpty()) {
         throw new IllegalArgumentException("Parameter resourceUuids is null or empty");
      }

      if (startTime == null || endTime == null) {
         throw new IllegalArgumentException("Time is null");
      }

      // Calendar.after is strict, so equal start and end times pass as a zero-length range.
      if (startTime.after(endTime)) {
         throw new IllegalArgumentException("End time can't be less than start time");
      }

      if (rollupInfo == null) {
         throw new IllegalArgumentException("Parameter rollupInfo is null");
      }

      // Only the case where both are null is rejected; one null, or even an empty set, passes.
      if (metricKeys == null && attrKeys == null) {
         throw new IllegalArgumentException("Parameters metricKeys and attrKeys can not be null at the same time");
      }

      this.metricKeys = metricKeys;
      this.rollupInfo = rollupInfo;
      this.attrKeys = attrKeys;
      this.resourceUuids = resourceUuids;
      this.startTime = startTime;
      this.endTime = endTime;
   }
}
