/*
 * Value object for one non-triggered symptom: a symptom definition id, a MetricKey and an int
 * resource id. It maps to XML through XStream, with MetricKeyConverter handling the key. It maps
 * to JSON through Jackson, where the paired serializer and deserializer in this package reduce the
 * key to its metric string. Equality and hashing cover all three fields, so it can key sets and
 * maps. NonTriggeredSymptomResult holds the same data but with a UUID resource id.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.vmware.vcops.platform.xstreamconverter.MetricKeyConverter;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("NonTriggeredSymptom")
public class NonTriggeredSymptom implements Serializable {

   private static final long serialVersionUID = 1L;

   @XStreamAlias("SymptomDefID")
   private String symptomDefId;

   /**
    * XML and JSON each use custom handling for this field. The JSON form keeps only the metric
    * string, so a JSON round trip yields whatever MetricKeyReferences builds from that string.
    */
   @XStreamAlias("MetricKey")
   @XStreamConverter(MetricKeyConverter.class)
   @JsonSerialize(using = MetricKeyJsonSerializer.class)
   @JsonDeserialize(using = MetricKeyJsonDeserializer.class)
   private MetricKey metricKey;

   @XStreamAlias("ResourceId")
   private int resourceId;

   /**
    * Leaves symptomDefId and metricKey null and resourceId at 0.
    */
   public NonTriggeredSymptom() {
   }

   public NonTriggeredSymptom(String symptomDefId, MetricKey metricKey, int resourceId) {
      this.symptomDefId = symptomDefId;
      this.metricKey = metricKey;
      this.resourceId = resourceId;
   }

   /**
    * Shallow copy: the new object shares the source's MetricKey reference. A null source throws
    * NullPointerException.
    */
   public NonTriggeredSymptom(NonTriggeredSymptom nonTrigSympData) {
      this.metricKey = nonTrigSympData.metricKey;
      this.symptomDefId = nonTrigSympData.symptomDefId;
      this.resourceId = nonTrigSympData.resourceId;
   }

   public String getSymptomDefId() {
      return this.symptomDefId;
   }

   public MetricKey getMetricKey() {
      return this.metricKey;
   }

   public int getResourceId() {
      return this.resourceId;
   }

   @Override
   public int hashCode() {
      // Built over the same three fields that equals compares, so equal instances hash alike.
      return new HashCodeBuilder(31, 41).append(this.metricKey).append(symptomDefId).append(resourceId).toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof NonTriggeredSymptom)) {
         return false;
      }

      NonTriggeredSymptom o = (NonTriggeredSymptom) obj;

      return new EqualsBuilder().append(this.metricKey, o.metricKey).append(symptomDefId, o.symptomDefId)
            .append(resourceId, o.resourceId).isEquals();
   }

}
