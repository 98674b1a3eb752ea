/*
 * Models a fault symptom condition as an event condition with a fault key and a set of fault event
 * ids; both constructors fix the event type and subtype. The set-based constructor also fixes the
 * operator, while the deprecated one takes the operator from the caller and wraps a single event
 * in a new set. The deprecated single-event accessors read or replace that set, getValue always
 * returns 0 and setValue ignores its argument. Equality, hashing and toString use the key and the
 * event set, so faultName and faultEventNames never affect comparison, and applySetting never
 * changes anything.
 */
package com.vmware.vcops.platform.api.model.symptomdefinition;

import com.google.common.collect.Sets;
import com.vmware.vcops.platform.api.model.policy.pkg.symptom.SymptomThreshold;

import java.util.Map;
import java.util.Set;

import javax.validation.constraints.NotNull;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

/**
 * This is a bridge class which maps a vROps Fault Event symptom condition
 *
 */
public class FaultCondition extends EventCondition
{

   private static final long serialVersionUID = -7250184786243266996L;

   @NotNull(message = "Fault key cannot be null in a Fault symptom condition")
   private String key;

   private String faultName;

   /**
    * Fault events of this condition
    */
   private Set<String> faultEvents;
   
   /**
    * Fault Id vs Fault Name
    */
   private Map<String, String> faultEventNames;

   @Deprecated
   public FaultCondition(String key, int operator, int value, String faultevent)
   {
      super(Constants.ConditionTypeEnum.CONDITION_FAULT, operator, 12, 5);
      this.key = key;
      this.faultEvents = Sets.newHashSet(faultevent);
   }

   public FaultCondition(String faultKey, Set<String> faultEvents)
   {
      super(Constants.ConditionTypeEnum.CONDITION_FAULT, 20, 12, 5);
      this.key = faultKey;
      // The caller's set is kept by reference, so later changes to it show up in equals, hashCode
      // and toString.
      this.faultEvents = faultEvents;
   }

   public String getFaultKey()
   {
      return key;
   }

   public void setKey(String key)
   {
      this.key = key;
   }

   @Deprecated
   public int getValue()
   {
      return 0;
   }

   /**
    * Value is not used by Fault, and it takes a constant value - 0. So do nothing here, just to avoid
    * incompatibility
    * @param value
    */
   @Deprecated
   public void setValue(Integer value)
   {
      // Value is not used by Fault, and it takes a constant value - 0
   }

   @Deprecated
   public String getFaultevent()
   {
      // Returns the first event in the set's iteration order, or null when the set is null or
      // empty.
      if (faultEvents != null && !faultEvents.isEmpty())
      {
         return faultEvents.iterator().next();
      }
      return null;
   }

   public Set<String> getFaultEvents()
   {
      return faultEvents;
   }

   @Deprecated
   public void setFaultevent(String faultevent)
   {
      // Replaces the whole set, dropping every event held before.
      this.faultEvents = Sets.newHashSet(faultevent);
   }

   public String getFaultName()
   {
      return faultName;
   }

   public void setFaultName(String faultName)
   {
      this.faultName = faultName;
   }

   /**
    * Fully Qualified(id:displayName) event ids vs display names
    */
   public Map<String, String> getFaultEventNames()
   {
      return faultEventNames;
   }

   public void setFaultEventNames(Map<String, String> faultEventNames)
   {
      this.faultEventNames = faultEventNames;
   }

   @Override
   public int hashCode()
   {
      // Adds the key and the event set to EventCondition's hash of operator, type and subtype,
      // which mirrors the fields equals checks.
      return new HashCodeBuilder(17, 37).appendSuper(super.hashCode()).append(key)
              .append(faultEvents).toHashCode();
   }

   @Override
   public boolean equals(Object obj)
   {

      // Also false for null; only FaultCondition instances can match.
      if (!(obj instanceof FaultCondition))
      {
         return false;
      }
      if (this == obj)
      {
         return true;
      }
      FaultCondition other = (FaultCondition) obj;
      // The super call compares operator, event type and subtype before the key and the event set
      // are compared.
      return new EqualsBuilder().appendSuper(super.equals(obj))
              .append(key, other.getFaultKey()).append(faultEvents, other.getFaultEvents())
              .isEquals();
   }

   @Override
   public String toString()
   {
      return "FaultCondition [key=" + key + ", Fault Events=" + faultEvents + "]";
   }

   @Override
   public boolean applySetting(SymptomThreshold setting)
   {
      return false;
   }

}
