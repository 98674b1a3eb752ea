package com.vmware.vcops.casa.saas.cloudproxy.health;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The health check a cloud proxy sends: its UUID.
 */
public class CloudProxyHealthCheckRequestDTO {

   @JsonProperty("uuid")
   private String UUID;


   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }
}
