/*
 * Bean for the build document: the three version parts, the release, the build and CLN are all
 * strings with getters and setters.
 */
package com.vmware.vrops.cprc.configuration;

/**
 * The build of the cloud-proxy software (cprc.build.configuration).
 */
public class CpRcBuildConfigurationDO {

   /**
    * Version parts are kept as strings, so no numeric order or range is applied to them here;
    * comparing builds means parsing them first.
    */
   private String versionMajor;
   private String versionMinor;
   private String versionMaintenance;
   private String release;
   private String build;
   private String CLN;

   public String getVersionMajor() {
      return versionMajor;
   }

   public void setVersionMajor(String versionMajor) {
      this.versionMajor = versionMajor;
   }

   public String getVersionMinor() {
      return versionMinor;
   }

   public void setVersionMinor(String versionMinor) {
      this.versionMinor = versionMinor;
   }

   public String getVersionMaintenance() {
      return versionMaintenance;
   }

   public void setVersionMaintenance(String versionMaintenance) {
      this.versionMaintenance = versionMaintenance;
   }

   public String getRelease() {
      return release;
   }

   public void setRelease(String release) {
      this.release = release;
   }

   public String getBuild() {
      return build;
   }

   public void setBuild(String build) {
      this.build = build;
   }

   public String getCLN() {
      return CLN;
   }

   public void setCLN(String CLN) {
      this.CLN = CLN;
   }
}
