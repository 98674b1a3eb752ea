package com.vmware.vcops.casa.saas.security;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.UUID;

/**
 * The platform user the suite API created for a cloud proxy.
 */
public class CloudProxyPlatformUserResponseDTO {

   @JsonProperty("platform_user_id")
   private UUID platformUserId;


   public UUID getPlatformUserId() {
      return platformUserId;
   }

   public void setPlatformUserId(UUID platformUserId) {
      this.platformUserId = platformUserId;
   }
}
