/*
 * Records a string metric breach: observed value, threshold, operator code, and metric key and id.
 * Value and threshold are swapped for the strings held in StringReferenceCache, and the key goes
 * through MetricKeyReferences, both in the constructor and after Java deserialization.
 * getMessageInfo joins value and threshold with "&#&", and getMessageForMail writes "value
 * operator threshold". equals and hashCode use all five fields.
 */
package com.vmware.vcops.common.violation;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonUtils;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.common.MetricKeyReferences;
import com.vmware.vcops.platform.common.StringReferenceCache;
import com.vmware.vcops.platform.xstreamconverter.MetricKeyConverter;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("StringViolation")
public class StringViolation extends MetricViolation implements Serializable {
   
   private static final long serialVersionUID = 1L;
   @XStreamOmitField
   protected static final Logger logger =  LogManager.getLogger(StringViolation.class);
   @XStreamAlias("Value")
   private String value;
   @XStreamAlias("Operator")
   private int operator;
   @XStreamAlias("Threshold")
   private String threshold;
   @XStreamAlias("AttributeKey")
   @XStreamConverter(MetricKeyConverter.class)
   private MetricKey metricKey;
   @XStreamAlias("AttributeKeyId")
   private Integer metricKeyId;

   public StringViolation(String observedValue, int operator, String threshold,
                          Integer metricKeyId, MetricKey metricKey) {
      //Add the observedValue and threshold to the StringReferenceCache and store the
      // reference.
      StringReferenceCache referenceCache = StringReferenceCache.getInstance();
      this.value = referenceCache.get(observedValue);
      this.operator = operator;
      this.threshold = referenceCache.get(threshold);
      this.metricKeyId = metricKeyId;
      this.metricKey = MetricKeyReferences.getMetricKey(metricKey);
   }

   /**
    * Leaves every field null or 0, and does no cache lookups.
    */
   public StringViolation() {

   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      // Fields must be restored before they can be passed through the same lookups that the
      // constructor uses.
      in.defaultReadObject();
      this.metricKey = MetricKeyReferences.getMetricKey(metricKey);
      StringReferenceCache referenceCache = StringReferenceCache.getInstance();
      //replace the observed value and threshold with the Strings stored in
      //StringReferenceCache
      this.value = referenceCache.get(value);
      this.threshold = referenceCache.get(threshold);
   }

   public String getValue() {
      return value;
   }

   @Override
   public int getOperator() {
      return operator;
   }

   public String getThreshold() {
      return threshold;
   }

   @Override
   public Integer getMetricKeyId() {
      return metricKeyId;
   }

   @Override
   public MetricKey getMetricKey() {
      return metricKey;
   }
   
   @Override
   public String getMessageInfo(){
      // No locale formatting, unlike NumericViolation: value "up" with threshold "down" gives
      // "up&#&down", and a null value prints as "null".
      return value + "&#&" + threshold;
   }

   @Override
   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      }
      if(!(obj instanceof StringViolation)) {
         return false;
      }
      StringViolation o = (StringViolation)obj;
      // Strings are compared with equals, so equal text matches whether or not the instances came
      // from the cache.
      return new EqualsBuilder().append(getValue(), o.getValue())
         .append(getOperator(), o.getOperator())
         .append(getThreshold(), o.getThreshold())
         .append(getMetricKey(), o.getMetricKey())
         .append(getMetricKeyId(), o.getMetricKeyId())
         .isEquals();
   }

   @Override
   public int hashCode() {
      // Built from the same fields as equals, so equal objects hash alike; change both together.
      return new HashCodeBuilder(37, 11).append(getValue())
         .append(getOperator())
         .append(getThreshold())
         .append(getMetricKey())
         .append(getMetricKeyId())
         .toHashCode();
   }
   
   @Override
   public String toString() {
      return "StringViolation [value=" + value 
            + ", operator=" + operator 
            + ", threshold=" + threshold 
            + ", metricKey=" + metricKey
            + ", metricKeyId=" + metricKeyId + "]";
   }

   @Override
   public String getMessageForMail() {
      StringBuilder msg = new StringBuilder();
      try {
         msg.append(this.value);
         msg.append(" ");
         // Only the operator conversion here can throw, and any exception makes the method return
         // null; unlike the numeric kind, value and threshold are written unrounded.
         msg.append(CommonUtils.convertOperatorString(this.operator));
         msg.append(" ");
         msg.append(this.threshold);
      } catch (Exception e) {
         return null;
      }
      return msg.toString();
   }

}
