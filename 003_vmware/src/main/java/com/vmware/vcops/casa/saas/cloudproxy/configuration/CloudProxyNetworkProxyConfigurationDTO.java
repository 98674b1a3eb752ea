/*
 * Holds the network proxy settings a cloud proxy reports, plus a status and a reason, as JSON with
 * snake_case keys. Jackson fills and reads the fields through the annotations, and the accessors
 * only get and set them.
 */
package com.vmware.vcops.casa.saas.cloudproxy.configuration;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The network proxy a cloud proxy goes through, as it reports it in its life status.
 */
public class CloudProxyNetworkProxyConfigurationDTO {

   @JsonProperty("proxy_ip")
   private String proxyIP;

   /**
    * The port is kept as text, so this class makes no number or range check on it.
    */
   @JsonProperty("proxy_port")
   private String proxyPort;

   @JsonProperty("proxy_user_name")
   private String proxyUserName;

   /**
    * These two settings are strings, not booleans, so their text is kept just as the JSON carries
    * it.
    */
   @JsonProperty("proxy_ssl")
   private String proxySSL;

   @JsonProperty("proxy_ssl_verification")
   private String proxySSLVerification;

   @JsonProperty("custom_ca")
   private String customCA;

   /**
    * Jackson maps this from the constant names of the enum below; under Jackson's default
    * settings, a status text that matches none of them fails deserialization.
    */
   @JsonProperty("status")
   private NetworkProxyStatus status;

   @JsonProperty("reason")
   private String reason;


   public String getProxyIP() {
      return proxyIP;
   }

   public void setProxyIP(String proxyIP) {
      this.proxyIP = proxyIP;
   }

   public String getProxyPort() {
      return proxyPort;
   }

   public void setProxyPort(String proxyPort) {
      this.proxyPort = proxyPort;
   }

   public String getProxyUserName() {
      return proxyUserName;
   }

   public void setProxyUserName(String proxyUserName) {
      this.proxyUserName = proxyUserName;
   }

   public String getProxySSL() {
      return proxySSL;
   }

   public void setProxySSL(String proxySSL) {
      this.proxySSL = proxySSL;
   }

   public String getProxySSLVerification() {
      return proxySSLVerification;
   }

   public void setProxySSLVerification(String proxySSLVerification) {
      this.proxySSLVerification = proxySSLVerification;
   }

   public String getCustomCA() {
      return customCA;
   }

   public void setCustomCA(String customCA) {
      this.customCA = customCA;
   }

   public NetworkProxyStatus getStatus() {
      return status;
   }

   public void setStatus(NetworkProxyStatus status) {
      this.status = status;
   }

   public String getReason() {
      return reason;
   }

   public void setReason(String reason) {
      this.reason = reason;
   }

   /**
    * The constant names are the JSON values, so renaming one changes what is read and written.
    */
   public enum NetworkProxyStatus {
      NONE,
      ENABLED,
      DISABLED,
      FAIL
   }

}
