/*
 * Maps the JSON keys id, url, hash and version onto four string fields with plain getters and
 * setters. The keys come from the annotations, not from the upper-case field names.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The cloud-proxy PAK the gateway offers: its ID, download URL, SHA-256 hash and version.
 */
public class CloudProxyPAKDTO {

   @JsonProperty("id")
   private String ID;

   @JsonProperty("url")
   private String URL;

   /**
    * Kept as text as received; nothing in this class checks its format or length.
    */
   @JsonProperty("hash")
   private String hash;

   @JsonProperty("version")
   private String version;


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

   public String getHash() {
      return hash;
   }

   public void setHash(String hash) {
      this.hash = hash;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }
}
