/*
 * Value pair of an attribute id and an operator, which MultipleViolation gathers into sets to
 * compare violations without their observed values. equals and hashCode use exactly these two
 * ints, so tuples with equal fields collapse to one set entry.
 */
package com.vmware.vcops.common.violation;

import java.io.Serializable;

import org.apache.commons.lang.builder.HashCodeBuilder;

public class MetricTuple implements Serializable {
   
   private static final long serialVersionUID = 6116594005940398397L;
   private final int attributeId;
   private final int operator; 
   
   MetricTuple(int attrId, int op){
      attributeId = attrId; 
      operator = op; 
   }
   
   @Override
   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      }
      if(!(obj instanceof MetricTuple)) {
         return false;
      }
      MetricTuple o = (MetricTuple)obj;
      return (attributeId == o.attributeId && operator == o.operator);
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder(37, 11).append(attributeId).append(operator).toHashCode();
   }
}
