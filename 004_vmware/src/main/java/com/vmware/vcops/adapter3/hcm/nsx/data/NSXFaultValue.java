/*
 * Tracks whether one object is in a given fault and turns changes of that state into events.
 * updateFaultState is edge-triggered: only a switch from off to on, or from on to off, builds an
 * NSXEvent and adds it to the owning object. Callers can therefore report the current condition on
 * every collection without repeating events. The message can be replaced or extended between
 * switches and is copied into the next event.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.galvarex.alive.common.adapter3.Logger;
import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants.EventType;

public class NSXFaultValue {
   private NSXObject object;
   private boolean isInFaultState;
   private String faultEventKey;
   private String faultEventClearKey;
   private String faultName;
   private String faultMsg;
   private String adapterKind;
   private Logger logger;

   public NSXFaultValue(NSXObject object, String faultEventKey,
         String faultEventClearKey, String faultName, String faultMsg,NSXEnvironment env) {
      super();
      this.object = object;
      this.faultEventKey = faultEventKey;
      this.faultEventClearKey = faultEventClearKey;
      this.faultName = faultName;
      this.faultMsg = faultMsg;
      this.adapterKind = "HCXAdapter";
      // Every fault starts cleared, so a first report of false raises nothing.
      this.isInFaultState = false;
      this.logger = env.getLogger(NSXFaultValue.class);
   }

   public NSXFaultValue(NSXObject object, String faultEventKey,
         String faultEventClearKey, String faultName, String faultMsg,
         String adapterKind,NSXEnvironment env) {
      super();
      this.object = object;
      this.faultEventKey = faultEventKey;
      this.faultEventClearKey = faultEventClearKey;
      this.faultName = faultName;
      this.faultMsg = faultMsg;
      this.adapterKind = adapterKind;
      this.isInFaultState = false;
      this.logger = env.getLogger(NSXFaultValue.class);
   }

   /**
    * For example, reports of true, true, false raise one event under faultEventKey on the first
    * call, none on the second and one under faultEventClearKey on the third. Both events use the
    * FAULTEVENT type and the current message, so only the key tells a raise from a clear.
    */
   public void updateFaultState(boolean is_in_fault) {
      NSXEvent event = null;
      if (is_in_fault && !this.isInFaultState) {
         isInFaultState = true;
         event = new NSXEvent(faultEventKey, faultName, faultMsg,
               System.currentTimeMillis(), adapterKind, EventType.FAULTEVENT);
         this.object.addEvent(event, true);
         logger.debug("FAULT ON - " + this.faultEventKey);
      } else if (!is_in_fault && this.isInFaultState) {
         this.isInFaultState = false;
         event = new NSXEvent(faultEventClearKey, faultName, faultMsg,
               System.currentTimeMillis(), adapterKind, EventType.FAULTEVENT);
         this.object.addEvent(event, true);
         logger.debug("FAULT OFF - " + this.faultEventClearKey);
      }
   }

   public String getMessage() {
      return faultMsg;
   }

   public void setMessage(String msg) {
      this.faultMsg = msg;
   }

   public void appendMessage(String msg) {
      // Concatenates with no separator, so callers supply any spacing themselves.
      this.faultMsg = getMessage() + msg;
   }

   public boolean isInFault() {
      return isInFaultState;
   }
}
