package com.vmware.vrops.cprc.status.support;

import com.vmware.vrops.cprc.common.CpRcEnums;

/**
 * One support bundle of the cloud proxy: its file name under the support directory, when it was
 * made, its size in bytes and whether it is complete.
 */
public class CpRcSupportBundleStatusDO {

   private String name;
   private String startTime;
   private String endTime;
   private long size;
   private CpRcEnums.SupportBundleStatus status;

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

   public CpRcEnums.SupportBundleStatus getStatus() {
      return status;
   }

   public void setStatus(CpRcEnums.SupportBundleStatus status) {
      this.status = status;
   }
}
