/*
 * Carries one root-cause item for an alert as a mutable serializable bean. It holds a symptom id,
 * a MetricKey, a reason text, per-item and per-group affect sizes with their info strings, a group
 * name, a resource kind name and an alarm start time. The constructor fills every field at once,
 * and each field also has its own getter and setter, so callers can build the whole object and
 * then change single values. No field is checked, so nulls and any double or long value are stored
 * exactly as given.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;

public class AlertRootCauseItemEntry implements Serializable {

   /**
    * Fixed stream version id that Java serialization compares on read. Changing it makes copies
    * written before the change fail to deserialize.
    */
   private static final long serialVersionUID = -5978683193950716034L;

   private String symptomID;
   private MetricKey metricKey;
   private String reason;
   private double affectSize;
   private String affectInfo;
   private String groupName;
   private String resourceKindName;
   private double groupAffectSize;
   private String groupAffectInfo;
   /**
    * Held as a raw long with no conversion of any kind, so the getter returns exactly the value
    * that was set.
    */
   private long alarmMinimumStartTimeUTC;


   /**
    * Takes all ten values in field order. Neighbouring parameters share types (double, then four
    * Strings, then double and String), so the compiler will not catch a swapped argument between
    * affectInfo, groupName and resourceKindName, or between the two affect sizes.
    */
   public AlertRootCauseItemEntry(String symptomID, MetricKey metricKey, String reason, double affectSize,
         String affectInfo, String groupName, String resourceKindName, double groupAffectSize, String groupAffectInfo,
         long alarmMinimumStartTimeUTC) {
      this.symptomID = symptomID;
      this.metricKey = metricKey;
      this.reason = reason;
      this.affectSize = affectSize;
      this.affectInfo = affectInfo;
      this.groupName = groupName;
      this.resourceKindName = resourceKindName;
      this.groupAffectSize = groupAffectSize;
      this.groupAffectInfo = groupAffectInfo;
      this.alarmMinimumStartTimeUTC = alarmMinimumStartTimeUTC;
   }

   public String getSymptomID() {
      return symptomID;
   }

   public void setSymptomID(String symptomID) {
      this.symptomID = symptomID;
   }

   public MetricKey getMetricKey() {
      return metricKey;
   }

   public void setMetricKey(MetricKey metricKey) {
      this.metricKey = metricKey;
   }

   public String getReason() {
      return reason;
   }

   public void setReason(String reason) {
      this.reason = reason;
   }

   public double getAffectSize() {
      return affectSize;
   }

   public void setAffectSize(double affectSize) {
      this.affectSize = affectSize;
   }

   public String getAffectInfo() {
      return affectInfo;
   }

   public void setAffectInfo(String affectInfo) {
      this.affectInfo = affectInfo;
   }

   public String getGroupName() {
      return groupName;
   }

   public void setGroupName(String groupName) {
      this.groupName = groupName;
   }

   public String getResourceKindName() {
      return resourceKindName;
   }

   public void setResourceKindName(String resourceKindName) {
      this.resourceKindName = resourceKindName;
   }

   public double getGroupAffectSize() {
      return groupAffectSize;
   }

   public void setGroupAffectSize(double groupAffectSize) {
      this.groupAffectSize = groupAffectSize;
   }

   public String getGroupAffectInfo() {
      return groupAffectInfo;
   }

   public void setGroupAffectInfo(String groupAffectInfo) {
      this.groupAffectInfo = groupAffectInfo;
   }

   public long getAlarmMinimumStartTimeUTC() {
      return alarmMinimumStartTimeUTC;
   }

   public void setAlarmMinimumStartTimeUTC(long alarmMinimumStartTimeUTC) {
      this.alarmMinimumStartTimeUTC = alarmMinimumStartTimeUTC;
   }


}
