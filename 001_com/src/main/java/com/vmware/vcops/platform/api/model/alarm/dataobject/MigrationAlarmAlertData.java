/*
 * Pairs the migrated alarm records with the migrated alert records, so both lists travel together
 * as one serializable value.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;
import java.util.List;

public class MigrationAlarmAlertData implements Serializable {
   private static final long serialVersionUID = -628293029530770759L;
   public static final String DEFAULT_ALERTDEFID_MIGRATED = "-";
   private final List<MigrationAlarmData> alarms;
   private final List<MigrationAlertData> alerts;

   /**
    * Keeps the caller's list references without copying or null checks, so later changes to those
    * lists show through the getters.
    */
   public MigrationAlarmAlertData(List<MigrationAlarmData> alarms, List<MigrationAlertData> alerts) {
      super();
      this.alarms = alarms;
      this.alerts = alerts;
   }

   public List<MigrationAlarmData> getAlarms() {
      return alarms;
   }

   public List<MigrationAlertData> getAlerts() {
      return alerts;
   }
}
