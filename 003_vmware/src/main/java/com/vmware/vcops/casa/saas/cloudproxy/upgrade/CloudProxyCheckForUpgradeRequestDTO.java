/*
 * Binds the JSON a cloud proxy sends with its UUID and a version split into four string parts,
 * under the keys uuid, major_version, minor_version, release_number and build_number; the
 * accessors only get and set them.
 */
package com.vmware.vcops.casa.saas.cloudproxy.upgrade;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A cloud proxy asking whether an upgrade is due: its UUID and its version.
 */
public class CloudProxyCheckForUpgradeRequestDTO {

   @JsonProperty("uuid")
   private String UUID;

   /**
    * Each version part is a string, so nothing here parses or compares versions; a part missing
    * from the JSON stays null.
    */
   @JsonProperty("major_version")
   private String majorVersion;

   @JsonProperty("minor_version")
   private String minorVersion;

   @JsonProperty("release_number")
   private String releaseNumber;

   @JsonProperty("build_number")
   private String buildNumber;


   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }

   public String getMajorVersion() {
      return majorVersion;
   }

   public void setMajorVersion(String majorVersion) {
      this.majorVersion = majorVersion;
   }

   public String getMinorVersion() {
      return minorVersion;
   }

   public void setMinorVersion(String minorVersion) {
      this.minorVersion = minorVersion;
   }

   public String getReleaseNumber() {
      return releaseNumber;
   }

   public void setReleaseNumber(String releaseNumber) {
      this.releaseNumber = releaseNumber;
   }

   public String getBuildNumber() {
      return buildNumber;
   }

   public void setBuildNumber(String buildNumber) {
      this.buildNumber = buildNumber;
   }
}
