package com.vmware.vcops.casa.saas.cloudproxy;

/**
 * A cloud proxy as the public v3 list shows it.
 */
public class CloudProxyV3PublicDTO {

   private String UUID;
   private String name;
   private String ip;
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
