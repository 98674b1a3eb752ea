/*
 * Wraps one numeric or string metric violation together with a second, target metric key and its
 * id, for a symptom that compares two metrics. The constructor rejects nulls and any other
 * violation kind, and both the constructor and readObject pass the target key through
 * MetricKeyReferences before storing it. Operator, message text, mail text and the first metric
 * key all come from the wrapped violation. requiresEventUpdate first applies the wrapped
 * violation's own check and then compares target keys, while equals and hashCode also include the
 * target key id.
 */
package com.vmware.vcops.common.violation;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.vmware.vcops.platform.common.MetricKeyReferences;
import com.vmware.vcops.platform.xstreamconverter.MetricKeyConverter;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("ComparisonSymptomViolation")
public class ComparisonSymptomViolation implements Violation, Serializable {

   private static final long serialVersionUID = 7095009952361147968L;
   /**
    * Left null by the no-argument constructor; every delegating getter dereferences it, so it must
    * be set by deserialization before use.
    */
   MetricViolation metricViolation;
   @XStreamAlias("TargetAttributeKey")
   @XStreamConverter(MetricKeyConverter.class)
   private MetricKey targetMetricKey;
   /**
    * Unlike the other two constructor inputs, this id is not checked for null.
    */
   @XStreamAlias("TargetAttributeKeyId")
   private Integer targetMetricKeyId;
   
   public ComparisonSymptomViolation(MetricViolation metricViolation,
                                     MetricKey targetMetricKey,
                                     Integer targetMetricKeyId) {
     if (metricViolation == null || targetMetricKey == null) {
         throw new IllegalStateException(
                 "Comparison symptom violation can not have null metric violation or null target metric key.");
     }
     
     // Subclasses also pass, e.g. NumericViolationForStringHT, because it extends
     // NumericViolation.
     if (!(metricViolation instanceof NumericViolation || metricViolation instanceof StringViolation)) {
         throw new IllegalStateException(
                 "Comparison symptom violation can have either numeric or string violation");
     }
     
     this.metricViolation = metricViolation;
     this.targetMetricKey = MetricKeyReferences.getMetricKey(targetMetricKey);
     this.targetMetricKeyId = targetMetricKeyId;      
   }
   
   public ComparisonSymptomViolation() {
       
   }
   
   /**
    * defaultReadObject must restore the fields first; only then can the key go through
    * MetricKeyReferences as in the constructor.
    */
   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      targetMetricKey = MetricKeyReferences.getMetricKey(targetMetricKey);
   }
   
   public MetricViolation getMetricViolation() {
       return metricViolation;
   }

   public int getOperator() {
       return metricViolation.getOperator();
   }

   public MetricKey getMetricKey() {
       return metricViolation.getMetricKey();
   }

   /**
    * Anything that is not a StringViolation counts as numeric, including a null wrapped violation.
    */
   public boolean isNumericViolation() {
      if(metricViolation instanceof StringViolation) {
         return false;
       }
      return true;
   }

   public MetricKey getTargetMetricKey() {
       return targetMetricKey;
   }

   public Integer getTargetMetricKeyId() {
       return targetMetricKeyId;
   }
   
   @Override
   public String getMessageInfo(){
      return metricViolation.getMessageInfo();
   }
   
   @Override
   public boolean requiresEventUpdate(Violation compareVio) {
       // A null argument also lands here, since instanceof is false for null.
       if (!(compareVio instanceof ComparisonSymptomViolation)) {
           return true;
       }
       
       ComparisonSymptomViolation otherCompViolation = (ComparisonSymptomViolation)compareVio;
       
       // For the shown numeric and string kinds this compares class, metric key and operator only,
       // so a changed observed value alone does not force an update.
       if (this.metricViolation.requiresEventUpdate(otherCompViolation.metricViolation)) {
           return true;
       }
       
       // The target key id is not compared, only the key itself.
       if (!this.getTargetMetricKey().equals(otherCompViolation.getTargetMetricKey())) {
           return true;
       }
       
       return false;
   }

   @Override
   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      }
      if(!(obj instanceof ComparisonSymptomViolation)) {
         return false;
      }
      ComparisonSymptomViolation o = (ComparisonSymptomViolation)obj;
      // Stricter than requiresEventUpdate: the whole wrapped violation, values included, and the
      // target key id must match.
      return new EqualsBuilder().append(metricViolation, o.metricViolation)
         .append(targetMetricKey, o.targetMetricKey)
         .append(targetMetricKeyId, o.targetMetricKeyId)
         .isEquals();
   }


   @Override
   public int hashCode() {
      // Built from the same three fields as equals; keep the two in step when adding fields.
      return new HashCodeBuilder(37, 11).append(metricViolation)
         .append(targetMetricKey)
         .append(targetMetricKeyId)
         .toHashCode();
   }
   
   @Override
   public String toString() {
      return "ComparisonSymptomViolation [metricViolation=" + metricViolation
         + ", targetMetricKey=" + targetMetricKey
         + ", targetMetricKeyId=" + targetMetricKeyId + "]";
   }

   @Override
   public String getMessageForMail() {
      // The target key does not appear in the mail text.
      return metricViolation.getMessageForMail();
   }
   
}
