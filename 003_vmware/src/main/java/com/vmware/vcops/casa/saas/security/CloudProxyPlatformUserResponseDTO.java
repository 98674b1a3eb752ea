package com.vmware.vcops.casa.saas.security;

import java.util.UUID;

/**
 * The platform user the suite API created for a cloud proxy.
 */
public class CloudProxyPlatformUserResponseDTO {

   private UUID platformUserId;

   public UUID getPlatformUserId() {
      return platformUserId;
   }

   public void setPlatformUserId(UUID platformUserId) {
      this.platformUserId = platformUserId;
   }
}
