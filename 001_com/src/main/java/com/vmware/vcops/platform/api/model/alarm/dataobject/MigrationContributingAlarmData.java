/*
 * Records one alarm that contributes to a migrated alert and is held in MigrationAlertData's
 * contributingAlarms list. Every field is final and set once by the constructor.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.UUID;

public class MigrationContributingAlarmData implements Serializable {
   private static final long serialVersionUID = -3712575779271689684L;
   private final UUID alarmID;
   private final long alarmStartTime;
   private final int resourceId;
   private final String symptomDefId;
   /**
    * Stored as given with no range check, so values outside 0 to 1, and NaN, pass through
    * unchanged.
    */
   private final double probability;
   private final long predictionTimeUTC;
   private final boolean isTrigger;

   /**
    * Nothing is validated. The two long parameters alarmStartTime and predictionTimeUTC are easy
    * to swap, and resourceId is an int here rather than a UUID.
    */
   public MigrationContributingAlarmData(UUID alarmID, long alarmStartTime, int resourceId, String symptomDefId, double probability,
                                         long predictionTimeUTC, boolean isTrigger) {
      super();
      this.alarmID = alarmID;
      this.alarmStartTime = alarmStartTime;
      this.resourceId = resourceId;
      this.symptomDefId = symptomDefId;
      this.probability = probability;
      this.predictionTimeUTC = predictionTimeUTC;
      this.isTrigger = isTrigger;
   }

   public UUID getAlarmID() {
      return alarmID;
   }

   public int getResourceId() {
      return resourceId;
   }

   public String getSymptomDefId() {
      return symptomDefId;
   }

   public double getProbability() {
      return probability;
   }

   public long getPredictionTimeUTC() {
      return predictionTimeUTC;
   }

   public boolean isTrigger() {
      return isTrigger;
   }

   public long getAlarmStartTime() {
      return alarmStartTime;
   }
}
