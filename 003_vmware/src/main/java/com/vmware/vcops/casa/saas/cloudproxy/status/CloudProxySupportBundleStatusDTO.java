package com.vmware.vcops.casa.saas.cloudproxy.status;

/**
 * One support bundle of a cloud proxy, as it reports it in its life status.
 */
public class CloudProxySupportBundleStatusDTO {

   private String name;
   private String startTime;
   private String endTime;
   private long size;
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
