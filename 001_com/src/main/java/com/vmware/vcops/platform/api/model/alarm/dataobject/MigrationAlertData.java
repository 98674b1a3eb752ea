/*
 * Carries one migrated alert as a serializable, read-only holder whose constructor sets all
 * sixteen fields in one call. Its contributingAlarms list links the alert to
 * MigrationContributingAlarmData entries. Instances are gathered in MigrationAlarmAlertData next
 * to the alarm records.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import com.galvarex.alive.common.adapter3.events.EventConstants;
import com.galvarex.alive.common.util.CommonConstants;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class MigrationAlertData implements Serializable {
   private static final long serialVersionUID = -2253868458427390495L;
   private final UUID alertId;
   /**
    * The long time values that start here are primitives and can never be null, so a caller with
    * no time to give still has to pass a number.
    */
   private final long startTimeUTC;
   private final long updateTimeUTC;
   private final long cancelTimeUTC;
   private final long cancelHandledTimeUTC;
   private final long suspendUntilUTC;
   private final String info;
   /**
    * type, subType and attributeKeyID are boxed Integers and may be null; unboxing any of them
    * into an int throws NullPointerException.
    */
   private final Integer type;
   private final Integer subType;
   private final CommonConstants.AlertStateEnum controlState;
   private final EventConstants.AlertCriticalityEnum alertLevel;
   private final EventConstants.AlertStatusEnum status;
   private final String alertDefinitionId;
   /**
    * Held by reference: the constructor stores the caller's list and the getter returns that same
    * list. Additions made through either one are therefore seen by the other; final only stops the
    * field from being reassigned.
    */
   private final List<MigrationContributingAlarmData> contributingAlarms;
   private final String userAccountID;
   private final Integer attributeKeyID;

   /**
    * Takes sixteen arguments by position with no validation. Adjacent parameters share types, such
    * as the five longs in a row and the Integers type and subType side by side, so swapping two of
    * them compiles silently.
    */
   public MigrationAlertData(UUID alertId, long startTimeUTC, long updateTimeUTC, long cancelTimeUTC,
                             long cancelHandledTimeUTC, long suspendUntilUTC, String info, Integer type,
                             Integer subType, CommonConstants.AlertStateEnum controlState,
                             EventConstants.AlertCriticalityEnum alertLevel,
                             EventConstants.AlertStatusEnum status, String alertDefinitionId,
                             List<MigrationContributingAlarmData> contributingAlarms, String userAccountID,
                             Integer attributeKeyID) {
      super();
      this.alertId = alertId;
      this.startTimeUTC = startTimeUTC;
      this.updateTimeUTC = updateTimeUTC;
      this.cancelTimeUTC = cancelTimeUTC;
      this.cancelHandledTimeUTC = cancelHandledTimeUTC;
      this.suspendUntilUTC = suspendUntilUTC;
      this.info = info;
      this.type = type;
      this.subType = subType;
      this.controlState = controlState;
      this.alertLevel = alertLevel;
      this.status = status;
      this.alertDefinitionId = alertDefinitionId;
      this.contributingAlarms = contributingAlarms;
      this.userAccountID = userAccountID;
      this.attributeKeyID = attributeKeyID;
   }

   public UUID getAlertId() {
      return alertId;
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

   public long getCancelHandledTimeUTC() {
      return cancelHandledTimeUTC;
   }

   public long getSuspendUntilUTC() {
      return suspendUntilUTC;
   }

   public String getInfo() {
      return info;
   }

   public Integer getType() {
      return type;
   }

   public Integer getSubType() {
      return subType;
   }

   public CommonConstants.AlertStateEnum getControlState() {
      return controlState;
   }

   public EventConstants.AlertCriticalityEnum getAlertLevel() {
      return alertLevel;
   }

   public EventConstants.AlertStatusEnum getStatus() {
      return status;
   }

   public String getAlertDefinitionId() {
      return alertDefinitionId;
   }

   public List<MigrationContributingAlarmData> getContributingAlarms() {
      return contributingAlarms;
   }

   public String getUserAccountID() {
      return userAccountID;
   }

   public Integer getAttributeKeyID() {
      return attributeKeyID;
   }
}
