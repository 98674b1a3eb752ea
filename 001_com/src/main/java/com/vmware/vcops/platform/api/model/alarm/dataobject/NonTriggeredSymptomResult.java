/*
 * Record of a non-triggered symptom holding a symptom definition id, a MetricKey and a resource
 * UUID. ContributingSymptomInfo uses it as the element type of its non-triggered set. It has no
 * setters and, unlike NonTriggeredSymptom, no XStream or Jackson mappings. Equality and hashing
 * cover all three fields, and each of them may be null.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class NonTriggeredSymptomResult implements Serializable {

   private static final long serialVersionUID = 3331446236379695533L;

   private String symptomDefId;

   private MetricKey metricKey;

   private UUID resourceUuid;

   public NonTriggeredSymptomResult(String symptomDefId, MetricKey metricKey, UUID resourceuuid) {
      this.symptomDefId = symptomDefId;
      this.metricKey = metricKey;
      this.resourceUuid = resourceuuid;
   }

   public String getSymptomDefId() {
      return symptomDefId;
   }

   public MetricKey getMetricKey() {
      return metricKey;
   }

   public UUID getResourceUuid() {
      return resourceUuid;
   }

   @Override
   public int hashCode() {
      // Built over the same three fields that equals compares, so equal instances hash alike.
      return new HashCodeBuilder(31, 41).append(this.metricKey).append(symptomDefId).append(resourceUuid).toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NonTriggeredSymptomResult)) {
         return false;
      }

      NonTriggeredSymptomResult o = (NonTriggeredSymptomResult) obj;

      return new EqualsBuilder().append(this.metricKey, o.metricKey).append(symptomDefId, o.symptomDefId)
            .append(resourceUuid, o.resourceUuid).isEquals();
   }

}
