/*
 * Carries one event raised for an object: its key, name, message, timestamp and type, plus a
 * reporter name and source that are set after construction. NSXFaultValue builds these when a
 * fault turns on or off.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcops.adapter3.hcm.nsx.NSXConstants.EventType;

public class NSXEvent {

   private String key;
   private String name;
   private String message;
   private long time;
   private EventType eventType;
   private String reporterName;
   private String eventSource;

   private String adapterKind;

   public NSXEvent(String key, String name, String message, long time, EventType eventType) {

      this.key = key;
      this.name = name;
      this.message = message;
      this.time = time;
      // The five-argument constructor fixes the adapter kind to HCXAdapter, so the six-argument
      // form is needed for any other kind.
      this.adapterKind = "HCXAdapter";
      this.eventType = eventType;
   }

   public NSXEvent(String key, String name, String message, long time,
         String adapterKind, EventType eventType) {

      this.key = key;
      this.name = name;
      this.message = message;
      this.time = time;
      this.adapterKind = adapterKind;
      this.eventType = eventType;
   }

   public String getAdapterKind() {
      return this.adapterKind;
   }

   public String getKey() {
      return key;
   }

   public String getName() {
      return name;
   }

   public String getMessage() {
      return message;
   }

   public long getTime() {
      return time;
   }

   public EventType getEventType() {
      return eventType;
   }

   public String getReporterName() {
      return reporterName;
   }

   public void setReporterName(String reporterName) {
      this.reporterName = reporterName;
   }

   public String getEventSource() {
      return eventSource;
   }

   public void setEventSource(String eventSource) {
      this.eventSource = eventSource;
   }

   @Override
   public int hashCode(){
      return this.key.hashCode();
   }
}
