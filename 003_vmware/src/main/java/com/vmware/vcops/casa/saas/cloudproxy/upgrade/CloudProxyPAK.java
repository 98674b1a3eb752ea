/*
 * Maps a PAK entry to and from JSON with the keys id, url, version, hash and download_status;
 * Jackson binds the fields through the annotations, and the accessors only get and set them.
 */
package com.vmware.vcops.casa.saas.cloudproxy.upgrade;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A PAK known to a cloud proxy: where it comes from, its hash and how its download went.
 */
public class CloudProxyPAK {

   @JsonProperty("id")
   private String ID;

   @JsonProperty("url")
   private String URL;

   @JsonProperty("version")
   private String version;

   /**
    * The hash is held as text; nothing here computes it or checks it against the file at the URL.
    */
   @JsonProperty("hash")
   private String hash;

   /**
    * An entry without download_status leaves this null.
    */
   @JsonProperty("download_status")
   private CloudProxyPAKDownloadStatus downloadStatus;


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

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public String getHash() {
      return hash;
   }

   public void setHash(String hash) {
      this.hash = hash;
   }

   public CloudProxyPAKDownloadStatus getDownloadStatus() {
      return downloadStatus;
   }

   public void setDownloadStatus(CloudProxyPAKDownloadStatus downloadStatus) {
      this.downloadStatus = downloadStatus;
   }
}
