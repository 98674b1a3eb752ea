/*
 * Describes one PAK upgrade by adding the PAK's identity, source and file locations to the stage
 * fields inherited from CpRcUpgradeStagesDO. CpRcUpgrader fills the identity and download
 * location, copies the stage results over from the running upgrade record at the end, and appends
 * the finished object to the PAK history list.
 */
package com.vmware.vrops.cprc.status.upgrade;

import com.vmware.vrops.cprc.configuration.CpRcBuildConfigurationDO;

/**
 * The upgrade of the cloud proxy by one PAK: where it came from, and how its download, extraction
 * and system reboot went.
 */
public class CpRcPAKStatusDO extends CpRcUpgradeStagesDO {

   /**
    * Set from the same pakID as CpRcUpgradeStatusDO.PAKID, which is what links the two records.
    */
   private String ID;
   private String URL;
   private CpRcBuildConfigurationDO buildInfo;
   /**
    * CpRcUpgrader sets this to the upgrade directory plus the ID and a .pak suffix, so ID abc
    * gives abc.pak in that directory.
    */
   private String downloadLocation;
   private String extractLocation;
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

   public String getDownloadLocation() {
      return downloadLocation;
   }

   public void setDownloadLocation(String downloadLocation) {
      this.downloadLocation = downloadLocation;
   }

   public String getExtractLocation() {
      return extractLocation;
   }

   public void setExtractLocation(String extractLocation) {
      this.extractLocation = extractLocation;
   }

   public String getDetailStatusPath() {
      return detailStatusPath;
   }

   public void setDetailStatusPath(String detailStatusPath) {
      this.detailStatusPath = detailStatusPath;
   }
}
