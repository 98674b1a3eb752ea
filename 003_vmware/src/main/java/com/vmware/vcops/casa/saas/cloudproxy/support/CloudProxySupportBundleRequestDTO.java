package com.vmware.vcops.casa.saas.cloudproxy.support;

/**
 * Names a support bundle of a cloud proxy.
 */
public class CloudProxySupportBundleRequestDTO {

   private String UUID;
   private String name;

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
}
