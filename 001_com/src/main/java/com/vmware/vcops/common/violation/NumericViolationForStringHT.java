/*
 * A numeric violation that also carries its threshold as a string. getMessageInfo returns only
 * that string instead of the parent's locale-formatted value and threshold. Mail text, operator
 * and rounding still come from the numeric fields. equals and hashCode extend the parent's five
 * fields with the string threshold.
 */
package com.vmware.vcops.common.violation;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class NumericViolationForStringHT extends NumericViolation {
   
   private static final long serialVersionUID = 55311736124691389L;
   
   @XStreamOmitField
   protected static final Logger logger =  LogManager.getLogger(NumericViolationForStringHT.class);
   @XStreamAlias("StringThreshold")
   private String strThreshold;
   
   public NumericViolationForStringHT(double observedValue, int operator, double threshold,
                           String strThreshold, Integer metricKeyId, MetricKey metricKey) {
      // The parent constructor passes the key through MetricKeyReferences. Java deserialization
      // also runs the parent's private readObject for the inherited fields, so the key goes
      // through it there as well.
      super(observedValue, operator, threshold, metricKeyId, metricKey);
      this.strThreshold = strThreshold; 
   }
   
   public String getStrThreshold() {
      return strThreshold;
   }
   
   @Override
   public String getMessageInfo(){
      // Neither the numeric value nor the numeric threshold appears in this message.
      return this.strThreshold;
   }
   
   @Override
   public int hashCode() {
      // Adds the string threshold between the parent's fields; keep this list matched with equals
      // below.
      return new HashCodeBuilder(37, 11).append(getValue())
         .append(getOperator())
         .append(getThreshold())
         .append(getStrThreshold())
         .append(getMetricKey())
         .append(getMetricKeyId())
         .toHashCode();
   }
   
   @Override
   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      }
      // Requires this subclass, so from this side a plain NumericViolation with the same numbers
      // is never equal.
      if(!(obj instanceof NumericViolationForStringHT)) {
         return false;
      }
      NumericViolationForStringHT o = (NumericViolationForStringHT)obj;
      return new EqualsBuilder().append(getValue(), o.getValue())
         .append(getOperator(), o.getOperator())
         .append(getThreshold(), o.getThreshold())
         .append(getStrThreshold(), o.getStrThreshold())
         .append(getMetricKey(), o.getMetricKey())
         .append(getMetricKeyId(), o.getMetricKeyId())
         .isEquals();
   }
   
   @Override
   public String toString() {
      // Uses the getters because the parent's fields are private.
      return "NumericViolationForStringHT [value=" + getValue() 
            + ", operator=" + getOperator() 
            + ", threshold=" + getThreshold() 
            + ", metricKey=" + getMetricKey()
            + ", metricKeyId=" + getMetricKeyId()
            + ", strThreshold=" + strThreshold + "]";
   }

}
