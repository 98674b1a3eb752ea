package com.vmware.vcops.casa.saas.cloudproxy.health;

/**
 * The health check a cloud proxy sends: its UUID.
 */
public class CloudProxyHealthCheckRequestDTO {

   private String UUID;

   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }
}
