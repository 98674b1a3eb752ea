/*
 * Carries one migrated alarm record as a serializable, read-only holder: the constructor takes
 * every field at once and each getter returns its field unchanged. Nested detail comes from a
 * MigrationFaultAlarmInfo and a Violation. Instances are gathered in MigrationAlarmAlertData's
 * alarm list.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.util.CommonConstants;
import com.vmware.vcops.common.violation.Violation;

import java.io.Serializable;
import java.util.UUID;

public class MigrationAlarmData implements Serializable {
   private static final long serialVersionUID = 1311044041794392387L;
   private final UUID alarmId;
   private final long startTimeUTC;
   private final long updateTimeUTC;
   private final long cancelTimeUTC;
   private final String symptomId;
   private final String messageInfo;
   /**
    * Boxed, so it may be null; unboxing the result of getKpi into a boolean then throws
    * NullPointerException.
    */
   private final Boolean kpi;
   private final int alarmType;
   private final EventConstants.AlertCriticalityEnum alarmLevel;
   private final boolean fingerprintCaptured;
   /**
    * Like kpi, isExternal, isLocal and originType are boxed and may be null. The primitives
    * fingerprintCaptured and alarmType always hold a value, so a caller with nothing to give must
    * still pass one.
    */
   private final Boolean isExternal;
   private final Boolean isLocal;
   private final Integer originType;
   private final MigrationFaultAlarmInfo faultInfo;
   private final CommonConstants.EventTypes type;
   private final String symptomDefinitionId;
   /**
    * Java serialization of this object succeeds only if the Violation held here is itself
    * serializable. The enums and MigrationFaultAlarmInfo already are.
    */
   private final Violation violation;

   /**
    * Stores each argument as given, with no null checks and no check on the order of the three
    * times. Arguments must line up with the fields by position, because neighbours share types:
    * startTimeUTC, updateTimeUTC and cancelTimeUTC are all long, and swapping them still compiles.
    */
   public MigrationAlarmData(UUID alarmId, long startTimeUTC, long updateTimeUTC, long cancelTimeUTC, String symptomId,
                             String messageInfo, Boolean kpi, int alarmType, EventConstants.AlertCriticalityEnum alarmLevel,
                             boolean fingerprintCaptured, Boolean isExternal, Boolean isLocal, Integer originType,
                             MigrationFaultAlarmInfo faultInfo, CommonConstants.EventTypes type, String symptomDefinitionId,
                             Violation violation) {
      super();
      this.alarmId = alarmId;
      this.startTimeUTC = startTimeUTC;
      this.updateTimeUTC = updateTimeUTC;
      this.cancelTimeUTC = cancelTimeUTC;
      this.symptomId = symptomId;
      this.messageInfo = messageInfo;
      this.kpi = kpi;
      this.alarmType = alarmType;
      this.alarmLevel = alarmLevel;
      this.fingerprintCaptured = fingerprintCaptured;
      this.isExternal = isExternal;
      this.isLocal = isLocal;
      this.originType = originType;
      this.faultInfo = faultInfo;
      this.type = type;
      this.symptomDefinitionId = symptomDefinitionId;
      this.violation = violation;
   }

   public UUID getAlarmId() {
      return alarmId;
   }

   public long getStartTimeUTC() {
      return startTimeUTC;
   }

   public long getUpdateTimeUTC() {
      return updateTimeUTC;
   }

   public long getCancelTimeUTC() {
      return cancelTimeUTC;
   }

   public String getSymptomId() {
      return symptomId;
   }

   public String getMessageInfo() {
      return messageInfo;
   }

   public Boolean getKpi() {
      return kpi;
   }

   public int getAlarmType() {
      return alarmType;
   }

   public EventConstants.AlertCriticalityEnum getAlarmLevel() {
      return alarmLevel;
   }

   public boolean isFingerprintCaptured() {
      return fingerprintCaptured;
   }

   public Boolean getIsExternal() {
      return isExternal;
   }

   public Boolean getIsLocal() {
      return isLocal;
   }

   public Integer getOriginType() {
      return originType;
   }

   public MigrationFaultAlarmInfo getFaultInfo() {
      return faultInfo;
   }

   public CommonConstants.EventTypes getType() {
      return type;
   }

   public String getSymptomDefinitionId() {
      return symptomDefinitionId;
   }

   public Violation getViolation() {
      return violation;
   }
}
