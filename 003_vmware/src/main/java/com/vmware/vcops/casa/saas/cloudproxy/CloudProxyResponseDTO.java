/*
 * Maps a cloud proxy's name, creation date, hostname, HTTP headers, IP, one-time password object,
 * upgrade status and proxy server address onto JSON fields with plain getters and setters.
 * CloudProxyDTO extends this class, so these keys also appear in that class's JSON next to its
 * own.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.saas.Otp;

import org.springframework.http.HttpHeaders;

/**
 * A cloud proxy as the v1 list shows it: no credentials.
 */
public class CloudProxyResponseDTO {

   @JsonProperty("name")
   private String name;

   /**
    * Kept as text in whatever form the setter receives; nothing here parses or checks it.
    */
   @JsonProperty("creation_date")
   private String creationDate;

   @JsonProperty("hostname")
   private String hostname;

   /**
    * HttpHeaders is Spring's multi-value map, so Jackson writes each header name with an array of
    * values.
    */
   @JsonProperty("headers")
   private HttpHeaders headers;

   @JsonProperty("ip")
   private String ip;

   /**
    * Otp and CloudProxyUpgradeStatusDTO are nested objects written through their own mappings, and
    * both are null until set.
    */
   @JsonProperty("otp")
   private Otp otp;

   @JsonProperty("upgrade_status")
   private CloudProxyUpgradeStatusDTO upgradeStatus;

   /**
    * The IP and port are both strings. Nothing checks that the port is a number, and both stay
    * null when no proxy server is set.
    */
   @JsonProperty("proxy_server_ip")
   private String proxyServerIp;

   @JsonProperty("proxy_server_port")
   private String proxyServerPort;


   public String getName() {
      return name;
   }

   public void setName(String name) {
      this.name = name;
   }

   public String getCreationDate() {
      return creationDate;
   }

   public void setCreationDate(String creationDate) {
      this.creationDate = creationDate;
   }

   public String getHostname() {
      return hostname;
   }

   public void setHostname(String hostname) {
      this.hostname = hostname;
   }

   public HttpHeaders getHeaders() {
      return headers;
   }

   public void setHeaders(HttpHeaders headers) {
      this.headers = headers;
   }

   public String getIp() {
      return ip;
   }

   public void setIp(String ip) {
      this.ip = ip;
   }

   public Otp getOtp() {
      return otp;
   }

   public void setOtp(Otp otp) {
      this.otp = otp;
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
}
