package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.saas.security.CloudProxyState;

import java.util.UUID;

/**
 * A cloud proxy registered with the cluster (an entry of the cloud proxies document): who it is,
 * its one-time password until it connects, its platform user (hashed password and salt) and its
 * latest state. What the v1 list shows of it comes from {@link CloudProxyResponseDTO}.
 */
public class CloudProxyDTO extends CloudProxyResponseDTO {

   @JsonProperty("uuid")
   private String UUID;

   @JsonProperty("version")
   private String version;

   @JsonProperty("cloud_proxy_state")
   private CloudProxyState cloudProxyState;

   @JsonProperty("username")
   private String username;

   @JsonProperty("password")
   private String password;

   @JsonProperty("salt")
   private byte[] salt;

   @JsonProperty("platform_user_id")
   private UUID platformUserId;

   public String getUUID() {
      return UUID;
   }

   public void setUUID(String UUID) {
      this.UUID = UUID;
   }

   public String getVersion() {
      return version;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public CloudProxyState getCloudProxyState() {
      return cloudProxyState;
   }

   public void setCloudProxyState(CloudProxyState cloudProxyState) {
      this.cloudProxyState = cloudProxyState;
   }

   public String getUsername() {
      return username;
   }

   public void setUsername(String username) {
      this.username = username;
   }

   public String getPassword() {
      return password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public byte[] getSalt() {
      return salt;
   }

   public void setSalt(byte[] salt) {
      this.salt = salt;
   }

   public UUID getPlatformUserId() {
      return platformUserId;
   }

   public void setPlatformUserId(UUID platformUserId) {
      this.platformUserId = platformUserId;
   }

   public CloudProxyDTO() {
   }

   public CloudProxyDTO(String UUID) {
      this.UUID = UUID;
   }
}
