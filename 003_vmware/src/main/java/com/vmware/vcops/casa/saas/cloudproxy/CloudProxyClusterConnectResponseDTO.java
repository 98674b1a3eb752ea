/*
 * Carries, as one JSON object, a user name and password, a gateway FQDN, a list of NTP servers and
 * a CloudProxyAuthenticationPackage. Each field has a plain getter and setter under its snake_case
 * key.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.saas.security.CloudProxyAuthenticationPackage;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer of the cloud to a cloud proxy that connects: its platform credentials, the gateway,
 * the NTP servers to use and the cluster's authentication package.
 */
public class CloudProxyClusterConnectResponseDTO {

   @JsonProperty("user_name")
   private String userName;

   /**
    * Set and returned as given. The class has no toString of its own, so logging the object prints
    * only its class and identity hash, not this value.
    */
   @JsonProperty("password")
   private String password;

   @JsonProperty("gateway_fqdn")
   private String gatewayFqdn;

   /**
    * Starts empty, so a response built without setNtpServers still writes an empty array. Passing
    * null to setNtpServers makes Jackson write null instead.
    */
   @JsonProperty("ntp_servers")
   private List<String> ntpServers = new ArrayList<>();

   /**
    * Written as a nested object through its own class's mapping, and null until it is set.
    */
   @JsonProperty("cloud_proxy_authentication_package")
   private CloudProxyAuthenticationPackage cloudProxyAuthenticationPackage;


   public String getUserName() {
      return userName;
   }

   public void setUserName(String userName) {
      this.userName = userName;
   }

   public String getPassword() {
      return password;
   }

   public void setPassword(String password) {
      this.password = password;
   }

   public String getGatewayFqdn() {
      return gatewayFqdn;
   }

   public void setGatewayFqdn(String gatewayFqdn) {
      this.gatewayFqdn = gatewayFqdn;
   }

   public List<String> getNtpServers() {
      return ntpServers;
   }

   public void setNtpServers(List<String> ntpServers) {
      this.ntpServers = ntpServers;
   }

   public CloudProxyAuthenticationPackage getCloudProxyAuthenticationPackage() {
      return cloudProxyAuthenticationPackage;
   }

   public void setCloudProxyAuthenticationPackage(CloudProxyAuthenticationPackage cloudProxyAuthenticationPackage) {
      this.cloudProxyAuthenticationPackage = cloudProxyAuthenticationPackage;
   }
}
