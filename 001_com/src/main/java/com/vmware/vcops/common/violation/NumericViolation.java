/*
 * Records a numeric metric breach: observed value, threshold, operator code, and metric key and
 * id. The key passes through MetricKeyReferences in the constructor and again after Java
 * deserialization. getMessageInfo formats value and threshold for the current user's locale and
 * joins them with "&#&". getMessageForMail builds "value operator threshold", raising the value's
 * rounding precision so it does not look equal to the threshold. equals and hashCode use all five
 * fields.
 */
package com.vmware.vcops.common.violation;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.util.CommonUtils;
import com.galvarex.alive.common.util.ScientificFormatter;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamConverter;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.common.MetricKeyReferences;
import com.vmware.vcops.platform.xstreamconverter.MetricKeyConverter;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Locale;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

@XStreamAlias("NumericViolation")
public class NumericViolation extends MetricViolation implements Serializable {
   
   private static final long serialVersionUID = 1L;
   @XStreamOmitField
   protected static final Logger logger =  LogManager.getLogger(NumericViolation.class);
   @XStreamAlias("Value")
   private double value;
   @XStreamAlias("Operator")
   private int operator;
   @XStreamAlias("Threshold")
   private double threshold;
   @XStreamAlias("AttributeKey")
   @XStreamConverter(MetricKeyConverter.class)
   private MetricKey metricKey;
   @XStreamAlias("AttributeKeyId")
   private Integer metricKeyId;

   public NumericViolation(double observedValue, int operator, double threshold,
                           Integer metricKeyId, MetricKey metricKey) {
      this.value = observedValue;
      this.operator = operator;
      this.threshold = threshold;
      this.metricKeyId = metricKeyId;
      this.metricKey = MetricKeyReferences.getMetricKey(metricKey);
   }

   public NumericViolation() {

   }

   private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
      in.defaultReadObject();
      this.metricKey = MetricKeyReferences.getMetricKey(metricKey);
   }

   public double getValue() {
      return value;
   }

   @Override
   public int getOperator() {
      return operator;
   }

   public double getThreshold() {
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
   
   /**
    * Unlike the constructor and readObject, this stores the key as given, without
    * MetricKeyReferences. The key is part of hashCode, so changing it while the object sits in a
    * hash-based collection moves it to another bucket.
    */
   public void setMetricKey(MetricKey metricKey) {
      this.metricKey = metricKey;
   }
   
   /**
    * Uses the locale of the UserContext from UserContextHolder, and falls back to the JVM default
    * when there is no context or the context has no locale.
    */
   private static Locale getSessionLocale() {
      Locale locale = null;
      UserContext context = UserContextHolder.get();
      if (context != null) {
         locale = context.getLocale();
      }
      if (locale == null) {
         locale = Locale.getDefault();
      }
      return locale;
  }   

   @Override
   public String getMessageInfo(){
      Locale locale = getSessionLocale();
      String valueMessage = ScientificFormatter.formatEventMessage(value, locale);
      String thresholdMessage = ScientificFormatter.formatEventMessage(threshold, locale);
      // The value comes first and the threshold second, joined by the same "&#&" marker that
      // StringViolation uses.
      return valueMessage + "&#&" + thresholdMessage;
   }
   
   public double getViolationSize(){
      // Distance from the threshold in either direction: value 95 with threshold 90, or value 85
      // with threshold 90, both give 5.0.
      return Math.abs(value - threshold);
   }

   @Override
   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      }
      if(!(obj instanceof NumericViolation)) {
         return false;
      }
      NumericViolation o = (NumericViolation)obj;
      // EqualsBuilder compares doubles by their bit patterns, so NaN equals NaN, but 0.0 and -0.0
      // differ.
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
      return "NumericViolation [value=" + value 
            + ", operator=" + operator 
            + ", threshold=" + threshold 
            + ", metricKey=" + metricKey
            + ", metricKeyId=" + metricKeyId + "]";
   }

   @Override
   public String getMessageForMail() {
      StringBuilder msg = new StringBuilder();
      // Any exception while converting the operator or rounding makes the method return null
      // instead of partial text.
      try {
        // This local string shadows the int field and is what getRoundedValue compares with "=".
        String operator = CommonUtils.convertOperatorString(this.operator);
        String roundedValue = getRoundedValue(operator);
        msg.append(roundedValue);
        msg.append(" ");
        msg.append(operator);
        msg.append(" ");
        // The threshold is appended as a plain double, without rounding.
        msg.append(threshold);
      } catch (Exception e) {
        return null;
      }
      return msg.toString();
   }
   

   /*
    * Unless the operator is "=", the precision is raised while the rounded
    * value still equals the threshold, so the displayed value differs from it.
    * Past the maximum precision the value is shown with a trailing "...".
    */
   private String getRoundedValue (String operator) {      
      final int INITIAL_PRECISION = 3;     
      final int MAX_PRECISION = 8 ;
      double roundedValue;
      int currentPrecision = INITIAL_PRECISION;
      

      // Precision starts at 3 decimals; for "=" this first result is returned even when it equals
      // the threshold.
      roundedValue = CommonUtils.round(value, INITIAL_PRECISION);
      
      if(operator.equals("=")) {
        return String.valueOf(roundedValue);
      }
      
      // Because the counter is raised after rounding, the loop rounds at 3 again, then at 4
      // through 8. If the value still equals the threshold at 8 decimals, the next pass sees 9
      // above the maximum and returns that value followed by "...". A value exactly equal to the
      // threshold, with any operator other than "=", therefore always ends in "...".
      while (threshold == roundedValue) {
        if(currentPrecision > MAX_PRECISION) {
         return roundedValue+"..." ;
        }      
        roundedValue = CommonUtils.round(value, currentPrecision);
        currentPrecision++;
      }
        
      return String.valueOf(roundedValue);
    }
   

}
