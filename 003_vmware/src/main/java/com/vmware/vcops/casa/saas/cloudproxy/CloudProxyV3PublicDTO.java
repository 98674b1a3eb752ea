package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A cloud proxy as the public v3 list shows it.
 */
public class CloudProxyV3PublicDTO {

   @JsonProperty("uuid")
   private String UUID;

   @JsonProperty("name")
   private String name;

   @JsonProperty("ip")
   private String ip;

   @JsonProperty("version")
   private String version;


   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getIp() {
      return ip;
   }

   public void setIp(String ip) {
      this.ip = ip;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }
}
