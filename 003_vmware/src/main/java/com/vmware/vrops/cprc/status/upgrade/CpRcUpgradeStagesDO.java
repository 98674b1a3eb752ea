/*
 * Holds what an upgrade record and a PAK record share: the upgrade type, the overall status with
 * its start and end, a status with start and end times for the download and system-reboot stages,
 * and start and end times for extraction. Being abstract, it exists only as a subclass such as
 * CpRcUpgradeStatusDO or CpRcPAKStatusDO, which add their own fields. Every field is a plain
 * property with no checks, so any status or time stays null until a caller sets it.
 */
package com.vmware.vrops.cprc.status.upgrade;

import com.vmware.vrops.cprc.common.CpRcEnums;

/**
 * What an upgrade and a PAK status share: type, overall status, and the status and times of each
 * stage (download, extraction, system reboot).
 */
public abstract class CpRcUpgradeStagesDO {

   private CpRcEnums.UpgradeType type;
   /**
    * CpRcUpgrader sets RUNNING at the start and SUCCESS or FAIL at the end, depending on whether a
    * verified PAK file remains.
    */
   private CpRcEnums.UpgradeStatus status;
   /**
    * Times are strings, set in CpRcUpgrader from CpRcCommon.localTime; nothing here parses or
    * orders them.
    */
   private String startTime;
   private String endTime;
   private CpRcEnums.UpgradeDownloadStatus downloadStatus;
   private String downloadStartTime;
   private String downloadEndTime;
   /**
    * Extraction has times but no status here; the extract status lives only in
    * CpRcUpgradeStatusDO.
    */
   private String extractStartTime;
   private String extractEndTime;
   /**
    * CpRcUpgrader sets this to NONE on the upgrade record when the upgrade starts.
    */
   private CpRcEnums.UpgradeSystemRebootStatus systemRebootStatus;
   private String systemRebootStartTime;
   private String systemRebootEndTime;

   public CpRcEnums.UpgradeType getType() {
      return type;
   }

   public void setType(CpRcEnums.UpgradeType type) {
      this.type = type;
   }

   public CpRcEnums.UpgradeStatus getStatus() {
      return status;
   }

   public void setStatus(CpRcEnums.UpgradeStatus status) {
      this.status = status;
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

   public CpRcEnums.UpgradeDownloadStatus getDownloadStatus() {
      return downloadStatus;
   }

   public void setDownloadStatus(CpRcEnums.UpgradeDownloadStatus downloadStatus) {
      this.downloadStatus = downloadStatus;
   }

   public String getDownloadStartTime() {
      return downloadStartTime;
   }

   public void setDownloadStartTime(String downloadStartTime) {
      this.downloadStartTime = downloadStartTime;
   }

   public String getDownloadEndTime() {
      return downloadEndTime;
   }

   public void setDownloadEndTime(String downloadEndTime) {
      this.downloadEndTime = downloadEndTime;
   }

   public String getExtractStartTime() {
      return extractStartTime;
   }

   public void setExtractStartTime(String extractStartTime) {
      this.extractStartTime = extractStartTime;
   }

   public String getExtractEndTime() {
      return extractEndTime;
   }

   public void setExtractEndTime(String extractEndTime) {
      this.extractEndTime = extractEndTime;
   }

   public CpRcEnums.UpgradeSystemRebootStatus getSystemRebootStatus() {
      return systemRebootStatus;
   }

   public void setSystemRebootStatus(CpRcEnums.UpgradeSystemRebootStatus systemRebootStatus) {
      this.systemRebootStatus = systemRebootStatus;
   }

   public String getSystemRebootStartTime() {
      return systemRebootStartTime;
   }

   public void setSystemRebootStartTime(String systemRebootStartTime) {
      this.systemRebootStartTime = systemRebootStartTime;
   }

   public String getSystemRebootEndTime() {
      return systemRebootEndTime;
   }

   public void setSystemRebootEndTime(String systemRebootEndTime) {
      this.systemRebootEndTime = systemRebootEndTime;
   }
}
