/*
 * Carries three strings back to the uploading node: the bundle's timestamp, the receiving slice
 * address and the path the file was saved under.
 */
package com.vmware.vcops.casa.sysadmin.sb;

/**
 * Where a node saved a support-bundle file another node uploaded to it.
 */
public class UploadFileResponse {

   /**
    * Kept as a string, unlike the long timestamps of SBLog and SBFileSize.
    */
   private String timestamp;
   private String sliceAddress;
   private String path;

   public String getTimestamp() {
      return timestamp;
   }

   public void setTimestamp(String timestamp) {
      this.timestamp = timestamp;
   }

   public String getSliceAddress() {
      return sliceAddress;
   }

   public void setSliceAddress(String sliceAddress) {
      this.sliceAddress = sliceAddress;
   }

   public String getPath() {
      return path;
   }

   public void setPath(String path) {
      this.path = path;
   }
}
