/*
 * Maps one support bundle entry to and from JSON with the keys name, start_time, end_time, size
 * and status; the accessors only get and set the fields.
 */
package com.vmware.vcops.casa.saas.cloudproxy.status;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One support bundle of a cloud proxy, as it reports it in its life status.
 */
public class CloudProxySupportBundleStatusDTO {

   @JsonProperty("name")
   private String name;

   /**
    * The start and end times are kept as the text the JSON carries; no date format is parsed or
    * checked here.
    */
   @JsonProperty("start_time")
   private String startTime;

   @JsonProperty("end_time")
   private String endTime;

   /**
    * A primitive long, so an entry without a size reads as 0.
    */
   @JsonProperty("size")
   private long size;

   @JsonProperty("status")
   private SupportBundleStatus status;


   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getStartTime() {
      return startTime;
   }

   public void setStartTime(String startTime) {
      this.startTime = startTime;
   }

   public String getEndTime() {
      return endTime;
   }

   public void setEndTime(String endTime) {
      this.endTime = endTime;
   }

   public long getSize() {
      return size;
   }

   public void setSize(long size) {
      this.size = size;
   }

   public SupportBundleStatus getStatus() {
      return status;
   }

   public void setStatus(SupportBundleStatus status) {
      this.status = status;
   }

   public enum SupportBundleStatus {
      NONE,
      RUNNING,
      COMPLETED,
      FAILED
   }

}
