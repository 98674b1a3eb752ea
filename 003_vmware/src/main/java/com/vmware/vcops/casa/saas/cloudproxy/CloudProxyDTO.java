package com.vmware.vcops.casa.saas.cloudproxy;

import com.vmware.vcops.casa.saas.Otp;
import com.vmware.vcops.casa.saas.security.CloudProxyState;
import org.springframework.http.HttpHeaders;
import java.util.UUID;

/**
 * A cloud proxy registered with the cluster (an entry of the cloud proxies document): who it is,
 * its one-time password until it connects, its platform user (hashed password and salt) and its
 * latest state.
 */
public class CloudProxyDTO {

   private String UUID;
   private String name;
   private String hostname;
   private String ip;
   private String version;
   private String creationDate;
   private HttpHeaders headers;
   private Otp otp;
   private CloudProxyState cloudProxyState;
   private CloudProxyUpgradeStatusDTO upgradeStatus;
   private String proxyServerIp;
   private String proxyServerPort;
   private String username;
   private String password;
   private byte[] salt;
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
