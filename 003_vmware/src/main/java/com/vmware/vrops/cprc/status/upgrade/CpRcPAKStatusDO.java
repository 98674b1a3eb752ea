package com.vmware.vrops.cprc.status.upgrade;

import com.vmware.vrops.cprc.common.CpRcEnums;
import com.vmware.vrops.cprc.configuration.CpRcBuildConfigurationDO;

/**
 * The upgrade of the cloud proxy by one PAK: where it came from, and how its download, extraction
 * and system reboot went.
 */
public class CpRcPAKStatusDO {

   private String ID;
   private String URL;
   private CpRcBuildConfigurationDO buildInfo;
   private CpRcEnums.UpgradeType type;
   private CpRcEnums.UpgradeStatus status;
   private String startTime;
   private String endTime;
   private CpRcEnums.UpgradeDownloadStatus downloadStatus;
   private String downloadStartTime;
   private String downloadEndTime;
   private String downloadLocation;
   private String extractStartTime;
   private String extractEndTime;
   private String extractLocation;
   private CpRcEnums.UpgradeSystemRebootStatus systemRebootStatus;
   private String systemRebootStartTime;
   private String systemRebootEndTime;
   private String detailStatusPath;

   public String getID() {
      return ID;
   }

   public void setID(String ID) {
      this.ID = ID;
   }

   public String getURL() {
      return URL;
   }

   public void setURL(String URL) {
      this.URL = URL;
   }

   public CpRcBuildConfigurationDO getBuildInfo() {
      return buildInfo;
   }

   public void setBuildInfo(CpRcBuildConfigurationDO buildInfo) {
      this.buildInfo = buildInfo;
   }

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

   public String getDownloadLocation() {
      return downloadLocation;
   }

   public void setDownloadLocation(String downloadLocation) {
      this.downloadLocation = downloadLocation;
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

   public String getExtractLocation() {
      return extractLocation;
   }

   public void setExtractLocation(String extractLocation) {
      this.extractLocation = extractLocation;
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

   public String getDetailStatusPath() {
      return detailStatusPath;
   }

   public void setDetailStatusPath(String detailStatusPath) {
      this.detailStatusPath = detailStatusPath;
   }
}
