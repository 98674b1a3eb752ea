/*
 * Holds connection settings for a cluster: gateway and base URLs, OVA and PAK locations, NTP
 * servers, HTTP headers, CSP organization and client credentials, URLs of several services, a
 * client-id allow list, marketplace buckets and raw service definitions. Jackson maps each field
 * to the name in its annotation. Most names are snake_case, but csp-service-reflink uses hyphens,
 * so that exact key must appear in the JSON. Every field starts null and the class has only
 * accessors, no validation or defaults.
 */
package com.vmware.vcops.casa.saas;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;

import java.util.List;

import org.springframework.http.HttpHeaders;

public class ClusterConnectivityInterfaceDTO {

   @JsonProperty("gateway_fqdn")
   private String gatewayFqdn = null;

   @JsonProperty("base_url")
   private String baseUrl = null;

   @JsonProperty("ova_url")
   private String ovaUrl = null;

   /**
    * Structured PAK description, kept alongside the plain pakUrl string; either may be null
    * independently.
    */
   @JsonProperty("cloud_proxy_pak")
   private CloudProxyPAKDTO cloudProxyPak = null;

   @JsonProperty("pak_url")
   private String pakUrl = null;

   /**
    * Null means no list was supplied, which differs from an empty list of servers.
    */
   @JsonProperty("ntp_servers")
   private List<String> ntpServers = null;

   /**
    * Spring HttpHeaders is a multi-value map, so in JSON each header name maps to a list of
    * values.
    */
   @JsonProperty("headers")
   private HttpHeaders headers = null;

   @JsonProperty("csp_sre_org_id")
   private String cspSreOrgId = null;

   @JsonProperty("csp_org_id")
   private String cspOrgId = null;

   @JsonProperty("csp_host")
   private String cspHost = null;

   /**
    * The port is a string, so any text is accepted and no numeric range applies.
    */
   @JsonProperty("csp_port")
   private String cspPort = null;

   /**
    * The secret is held as plain text, and no toString here masks it the way CloudProxyViewDTO
    * does.
    */
   @JsonProperty("csp_client_secret")
   private String cspClientSecret = null;

   @JsonProperty("csp_client_id")
   private String cspClientId = null;

   @JsonProperty("service_controller_url")
   private String serviceControllerUrl = null;

   @JsonProperty("service_cas_url")
   private String serviceCasUrl = null;

   @JsonProperty("service_lint_url")
   private String serviceLintUrl = null;

   @JsonProperty("service_lint_ui_url")
   private String serviceLintUiUrl = null;

   @JsonProperty("service_lemans_url")
   private String serviceLemansUrl = null;

   /**
    * Has no "= null" initializer, but as an object field it still starts null like the rest.
    */
   @JsonProperty("service_vrni_url")
   private String serviceVrniUrl;

   /**
    * The only hyphenated key; a snake_case "csp_service_reflink" in the JSON would not bind to
    * this field.
    */
   @JsonProperty("csp-service-reflink")
   private String cspServiceReflink = null;

   @JsonProperty("pendo_key")
   private String pendoKey = null;

   /**
    * Null when the key is absent, as opposed to an empty allow list.
    */
   @JsonProperty("cas_whitelist_clientids")
   private List<String> casWhitelistClientids = null;

   /**
    * Each JSON element is bound to a Bucket object.
    */
   @JsonProperty("marketplace")
   private List<Bucket> marketplace = null;

   /**
    * Kept as an untyped JsonNode tree, so any JSON shape is accepted and passed through without
    * being mapped to classes.
    */
   @JsonProperty("service_definitions")
   private JsonNode serviceDefinitions;

   public String getGatewayFqdn() {
      return gatewayFqdn;
   }

   public void setGatewayFqdn(String gatewayFqdn) {
      this.gatewayFqdn = gatewayFqdn;
   }

   public String getBaseUrl() {
      return baseUrl;
   }

   public void setBaseUrl(String baseUrl) {
      this.baseUrl = baseUrl;
   }

   public String getOvaUrl() {
      return ovaUrl;
   }

   public void setOvaUrl(String ovaUrl) {
      this.ovaUrl = ovaUrl;
   }

   public CloudProxyPAKDTO getCloudProxyPak() {
      return cloudProxyPak;
   }

   public void setCloudProxyPak(CloudProxyPAKDTO cloudProxyPak) {
      this.cloudProxyPak = cloudProxyPak;
   }

   public String getPakUrl() {
      return pakUrl;
   }

   public void setPakUrl(String pakUrl) {
      this.pakUrl = pakUrl;
   }

   /**
    * Returns the stored list itself, so changes by the caller show up in this DTO.
    */
   public List<String> getNtpServers() {
      return ntpServers;
   }

   public void setNtpServers(List<String> ntpServers) {
      this.ntpServers = ntpServers;
   }

   /**
    * Returns the stored headers object itself rather than a copy.
    */
   public HttpHeaders getHeaders() {
      return headers;
   }

   public void setHeaders(HttpHeaders headers) {
      this.headers = headers;
   }

   public String getCspSreOrgId() {
      return cspSreOrgId;
   }

   public void setCspSreOrgId(String cspSreOrgId) {
      this.cspSreOrgId = cspSreOrgId;
   }

   public String getCspOrgId() {
      return cspOrgId;
   }

   public void setCspOrgId(String cspOrgId) {
      this.cspOrgId = cspOrgId;
   }

   public String getCspHost() {
      return cspHost;
   }

   public void setCspHost(String cspHost) {
      this.cspHost = cspHost;
   }

   public String getCspPort() {
      return cspPort;
   }

   public void setCspPort(String cspPort) {
      this.cspPort = cspPort;
   }

   public String getCspClientSecret() {
      return cspClientSecret;
   }

   public void setCspClientSecret(String cspClientSecret) {
      this.cspClientSecret = cspClientSecret;
   }

   public String getCspClientId() {
      return cspClientId;
   }

   public void setCspClientId(String cspClientId) {
      this.cspClientId = cspClientId;
   }

   public String getServiceControllerUrl() {
      return serviceControllerUrl;
   }

   public void setServiceControllerUrl(String serviceControllerUrl) {
      this.serviceControllerUrl = serviceControllerUrl;
   }

   public String getServiceCasUrl() {
      return serviceCasUrl;
   }

   public void setServiceCasUrl(String serviceCasUrl) {
      this.serviceCasUrl = serviceCasUrl;
   }

   public String getServiceLintUrl() {
      return serviceLintUrl;
   }

   public void setServiceLintUrl(String serviceLintUrl) {
      this.serviceLintUrl = serviceLintUrl;
   }

   /**
    * Reads the hyphenated csp-service-reflink value.
    */
   public String getCspServiceReflink() {
      return cspServiceReflink;
   }

   public void setCspServiceReflink(String cspServiceReflink) {
      this.cspServiceReflink = cspServiceReflink;
   }

   public List<String> getCasWhitelistClientids() {
      return casWhitelistClientids;
   }

   public void setCasWhitelistClientids(List<String> casWhitelistClientids) {
      this.casWhitelistClientids = casWhitelistClientids;
   }

   public String getServiceLemansUrl() {
      return serviceLemansUrl;
   }

   public void setServiceLemansUrl(String serviceLemansUrl) {
      this.serviceLemansUrl = serviceLemansUrl;
   }

   public String getServiceVrniUrl() {
      return serviceVrniUrl;
   }

   public void setServiceVrniUrl(String serviceVrniUrl) {
      this.serviceVrniUrl = serviceVrniUrl;
   }

   public String getServiceLintUiUrl() {
      return serviceLintUiUrl;
   }

   public void setServiceLintUiUrl(String serviceLintUiUrl) {
      this.serviceLintUiUrl = serviceLintUiUrl;
   }

   public String getPendoKey() {
      return pendoKey;
   }

   public void setPendoKey(String pendoKey) {
      this.pendoKey = pendoKey;
   }

   public List<Bucket> getMarketplace() {
      return marketplace;
   }

   public void setMarketplace(List<Bucket> marketplace) {
      this.marketplace = marketplace;
   }

   /**
    * The tree is handed out as is; callers walk it node by node.
    */
   public JsonNode getServiceDefinitions() {
      return serviceDefinitions;
   }

   public void setServiceDefinitions(JsonNode serviceDefinitions) {
      this.serviceDefinitions = serviceDefinitions;
   }
}
