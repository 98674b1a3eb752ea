/*
 * Value object naming one alarm with the symptom definition ids behind it, whether it is the
 * trigger, and its resource id. Equality and hashing use only alarmId and the symptom id set. Two
 * instances that differ only in isTrigger or resourceId therefore count as one inside a Set.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ContributingAlarm implements Serializable {
   
   private final UUID alarmId;

   private final Set<String> symptomDefIds;

   private final boolean isTrigger;

   private final UUID resourceId;

   public ContributingAlarm(UUID alarmId, List<String> symptomDefId, boolean isTrigger, UUID resourceId) {
      super();
      this.alarmId = alarmId;
      // Copies the list into a HashSet, which drops duplicate ids and loses list order. A null
      // list makes the HashSet constructor throw NullPointerException.
      this.symptomDefIds = new HashSet<String>(symptomDefId);
      this.isTrigger = isTrigger;
      this.resourceId = resourceId;
   }

   public UUID getAlarmId() {
      return alarmId;
   }

   public boolean isTrigger() {
      return isTrigger;
   }

   /**
    *  This method can get an non-deterministic value if there's more than one symptom defs. Use getSymptomDefIds instead.
    */
   @Deprecated
   public String getSymptomDefId() {
      // Takes the first element of the set's array. With several ids, which one comes first
      // depends on hash order. An empty set throws ArrayIndexOutOfBoundsException.
      return (String) symptomDefIds.toArray()[0];
   }

   /**
    * Returns the held set itself, not a copy. Changing it changes the equals and hashCode results
    * of this instance.
    */
   public Set<String> getSymptomDefIds() {
      return this.symptomDefIds;
   }

   public UUID getResourceId() {
      return resourceId;
   }

   @Override
   public int hashCode() {
      return new HashCodeBuilder(31, 41).append(alarmId).append(symptomDefIds).toHashCode();
   }

   @Override
   public boolean equals(Object obj) {
      if (this == obj) {
         return true;
      }
      if (!(obj instanceof ContributingAlarm)) {
         return false;
      }

      ContributingAlarm o = (ContributingAlarm) obj;
      return new EqualsBuilder().append(alarmId, o.alarmId).append(symptomDefIds, o.symptomDefIds).isEquals();
   }
}
