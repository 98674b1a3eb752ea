/*
 * Holds a non-empty list of metric violations that count as one violation. The hash is computed
 * once, in the constructor or in readResolve, from the list as it stands then, so later changes
 * through getViolations do not reach it. equals compares the lists as multisets, ignoring order,
 * while requiresEventUpdate compares only sets of metric key id and operator pairs, cached for
 * this object and rebuilt for the other on each call.
 */
package com.vmware.vcops.common.violation;

import com.thoughtworks.xstream.annotations.XStreamAlias;
import com.thoughtworks.xstream.annotations.XStreamImplicit;
import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@XStreamAlias("MultipleViolation")
public class MultipleViolation implements Violation, Serializable {
   
   private static final long serialVersionUID = 1L;
   @XStreamOmitField
   protected static final Logger logger = LogManager.getLogger(MultipleViolation.class);
   @XStreamImplicit(itemFieldName = "MultipleViolation")
   private List<MetricViolation> violations = new ArrayList<MetricViolation>();
   @XStreamOmitField
   private int hashcode;
   @XStreamOmitField
   private Set<MetricTuple> metricTupleSet = null;
   

   public MultipleViolation(List<MetricViolation> inputs) {
      // Only a null or empty list is rejected; null entries are allowed, and the hash, message and
      // tuple code skip them.
      if (inputs == null || inputs.isEmpty())
         throw new IllegalArgumentException("List of violations null while creating Multiple Violation");
      // The caller's list is stored itself, not a copy.
      violations = inputs;
      this.hashcode = sumOfHashes(violations);
   }

   public MultipleViolation() {

   }

   private Object readResolve() {
      // Rebuilds the hash that XML deserialization leaves at 0, then returns this same object.
      this.hashcode = sumOfHashes(violations);
      return this;
   }

   /**
    * The hash is a sum, so it does not depend on order. Hashes 5 and 7 give 12 in either order,
    * which fits equals ignoring order. A null list or entry counts 0.
    */
   private static int sumOfHashes(List<MetricViolation> list) {
      int hash = 0;
      if (list != null) {
         for (MetricViolation violation : list) {
            hash += violation == null ? 0 : violation.hashCode();
         }
      }
      return hash;
   }

   @Override
   public String getMessageInfo() {
      StringBuilder message = new StringBuilder();
      // Each non-null message is followed by one space, so the result ends with a space; an empty
      // list gives an empty string.
      for (MetricViolation triggeredAlert : violations) {
         if (triggeredAlert != null) {
            message.append(triggeredAlert.getMessageInfo()).append(' ');
         }
      }
      return message.toString();
   }

   public List<MetricViolation> getViolations() {
      return violations;
   }
   
   public int getViolationSize(){
      if(violations == null)
         return 0;
      return violations.size();
   }

   @Override
   public boolean equals(Object obj) {
      if(this == obj) {
         return true;
      }
      if(obj instanceof MultipleViolation) {
         MultipleViolation other = (MultipleViolation)obj;
         // Sizes must match, then each of the other's entries must remove one equal entry from a
         // copy of this list, so duplicates count: [a, a, b] versus [a, b, b] have equal sizes,
         // but the second b finds nothing left to remove.
         if (violations.size() != other.violations.size()) {
            return false;
         }
         List<MetricViolation> remaining = new ArrayList<MetricViolation>(violations);
         for (MetricViolation violation : other.violations) {
            if (!remaining.remove(violation)) {
               return false;
            }
         }
         return true;
      }
      return false;
   }

   @Override
   public int hashCode() {
      return hashcode;
   }

   @Override
   public boolean requiresEventUpdate(Violation compareVio) {
      if(!(compareVio instanceof MultipleViolation)) {
         return true;
      }
      MultipleViolation o = (MultipleViolation)compareVio;
      // The other side's set is rebuilt on every call; only this object's set is cached, under its
      // own lock.
      Set<MetricTuple> otherMetricTuples = formMetricTupleSet(o.violations);
      
      synchronized (this) {
         if(metricTupleSet == null) {
            metricTupleSet = formMetricTupleSet(violations);
         }
      }
      
      // Values, thresholds and key objects are not compared, and list order and duplicates do not
      // matter.
      if(!metricTupleSet.equals(otherMetricTuples)) {
         return true;
      }
      return false;
   }

   private Set<MetricTuple> formMetricTupleSet(List<MetricViolation> list) {
      if (list == null || list.isEmpty())
         return Collections.<MetricTuple> emptySet();
      Set<MetricTuple> metricTupleSet = new HashSet<MetricTuple>();
      for (MetricViolation violation : list) {
         if (violation != null) {
            // getMetricKeyId returns Integer, which is unboxed here, so an entry with a null id
            // throws NullPointerException.
            metricTupleSet.add(new MetricTuple(violation.getMetricKeyId(), violation.getOperator()));
         }
      }
      return metricTupleSet;
   }

   @Override
   public String getMessageForMail() {
      return null;
   }

}
