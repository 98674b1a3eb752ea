/*
 * Holds the fault and event text attached to a migrated alarm through MigrationAlarmData's
 * faultInfo field. All values are set once in the constructor and only read afterwards.
 */
package com.vmware.vcops.platform.api.model.alarm.dataobject;

import java.io.Serializable;

public class MigrationFaultAlarmInfo implements Serializable {
   private static final long serialVersionUID = -6239004190481263102L;
   private final String faultState;
   private final String eventSource;
   private final String eventObjectName;
   private final String eventName;
   private final String eventStatus;
   private final String faultClass;
   private final int rollup;

   /**
    * All six String parameters are adjacent and none is checked, so argument order alone decides
    * which text lands in which field. rollup is a plain int copied as is.
    */
   public MigrationFaultAlarmInfo(String faultState, String eventSource, String eventObjectName, String eventName, String eventStatus,
                                  String faultClass, int rollup) {
      super();
      this.faultState = faultState;
      this.eventSource = eventSource;
      this.eventObjectName = eventObjectName;
      this.eventName = eventName;
      this.eventStatus = eventStatus;
      this.faultClass = faultClass;
      this.rollup = rollup;
   }

   public String getFaultState() {
      return faultState;
   }

   public String getEventSource() {
      return eventSource;
   }

   public String getEventObjectName() {
      return eventObjectName;
   }

   public String getEventName() {
      return eventName;
   }

   public String getEventStatus() {
      return eventStatus;
   }

   public String getFaultClass() {
      return faultClass;
   }

   public int getRollup() {
      return rollup;
   }
}
