package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.saas.Otp;
import com.vmware.vcops.casa.saas.security.CloudProxyState;

import java.util.UUID;

import org.springframework.http.HttpHeaders;

/**
 * A cloud proxy registered with the cluster (an entry of the cloud proxies document): who it is,
 * its one-time password until it connects, its platform user (hashed password and salt) and its
 * latest state.
 */
public class CloudProxyDTO {

   @JsonProperty("uuid")
   private String UUID;

   @JsonProperty("name")
   private String name;

   @JsonProperty("hostname")
   private String hostname;

   @JsonProperty("ip")
   private String ip;

   @JsonProperty("version")
   private String version;

   @JsonProperty("creation_date")
   private String creationDate;

   @JsonProperty("headers")
   private HttpHeaders headers;

   @JsonProperty("otp")
   private Otp otp;

   @JsonProperty("cloud_proxy_state")
   private CloudProxyState cloudProxyState;

   @JsonProperty("upgrade_status")
   private CloudProxyUpgradeStatusDTO upgradeStatus;

   @JsonProperty("proxy_server_ip")
   private String proxyServerIp;

   @JsonProperty("proxy_server_port")
   private String proxyServerPort;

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

   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getHostname() {
      return hostname;
   }

   public void setHostname(String hostname) {
      this.hostname = hostname;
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

   public String getCreationDate() {
      return creationDate;
   }

   public void setCreationDate(String creationDate) {
      this.creationDate = creationDate;
   }

   public HttpHeaders getHeaders() {
      return headers;
   }

   public void setHeaders(HttpHeaders headers) {
      this.headers = headers;
   }

   public Otp getOtp() {
      return otp;
   }

   public void setOtp(Otp otp) {
      this.otp = otp;
   }

   public CloudProxyState getCloudProxyState() {
      return cloudProxyState;
   }

   public void setCloudProxyState(CloudProxyState cloudProxyState) {
      this.cloudProxyState = cloudProxyState;
   }

   public CloudProxyUpgradeStatusDTO getUpgradeStatus() {
      return upgradeStatus;
   }

   public void setUpgradeStatus(CloudProxyUpgradeStatusDTO upgradeStatus) {
      this.upgradeStatus = upgradeStatus;
   }

   public String getProxyServerIp() {
      return proxyServerIp;
   }

   public void setProxyServerIp(String proxyServerIp) {
      this.proxyServerIp = proxyServerIp;
   }

   public String getProxyServerPort() {
      return proxyServerPort;
   }

   public void setProxyServerPort(String proxyServerPort) {
      this.proxyServerPort = proxyServerPort;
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
