/*
 * Holds the connectivity settings returned by the CaSA connectivity endpoint as a plain
 * Jackson-mapped bean, with one field per JSON key. Every field starts as null and stays null when
 * its key is absent, so any getter may return null. getServiceDefinition searches the parsed
 * service definitions by name, and the nested Service enum supplies lower-case names that fit that
 * lookup.
 */
package com.vmware.vcops.casa;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;
import java.util.Map;

public class ClusterConnectivityInfo {

    @JsonProperty("gateway_fqdn")
    private String gatewayFqdn = null;

    @JsonProperty("base_url")
    private String baseUrl = null;

    @JsonProperty("ova_url")
    private String ovaUrl = null;

    @JsonProperty("pak_url")
    private String pakUrl = null;

    @JsonProperty("ntp_servers")
    private List<String> ntpServers = null;

    /**
     * Header names map to lists of values, so a key can carry several values. The Object-typed
     * entries are filled with Jackson's natural types for the JSON, for example String for text
     * and Integer for a small number.
     */
    @JsonProperty("headers")
    private Map<Object, List<Object>> headers = null;

    @JsonProperty("csp_sre_org_id")
    private String cspSreOrgId = null;

    @JsonProperty("csp_org_id")
    private String cspOrgId = null;

    @JsonProperty("csp_host")
    private String cspHost = null;

    /**
     * The port is kept exactly as the string sent; a caller that needs a number must parse it.
     */
    @JsonProperty("csp_port")
    private String cspPort = null;

    @JsonProperty("csp_client_secret")
    private String cspClientSecret = null;

    @JsonProperty("csp_client_id")
    private String cspClientId = null;

    @JsonProperty("service_controller_url")
    private String serviceControllerUrl = null;

    /**
     * This key uses hyphens, unlike the snake_case keys around it, so changing it to match the
     * others would stop the field from binding.
     */
    @JsonProperty("csp-service-reflink")
    private String cspServiceRefLink = null;

    @JsonProperty("pendo_key")
    private String pendoKey = null;

    @JsonProperty("marketplace")
    private List<Bucket> marketplace = null;

    /**
     * Unlike the other fields this one has no initializer, but Java still starts it as null, and
     * getServiceDefinition checks for that.
     */
    @JsonProperty("service_definitions")
    private List<ServiceDefinition> serviceDefinitions;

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

    public String getPakUrl() {
        return pakUrl;
    }

    public void setPakUrl(String pakUrl) {
        this.pakUrl = pakUrl;
    }

    public List<String> getNtpServers() {
        return ntpServers;
    }

    public void setNtpServers(List<String> ntpServers) {
        this.ntpServers = ntpServers;
    }

    public Map<Object, List<Object>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<Object, List<Object>> headers) {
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

    public String getCspServiceRefLink() {
        return cspServiceRefLink;
    }

    public void setCspServiceRefLink(String cspServiceRefLink) {
        this.cspServiceRefLink = cspServiceRefLink;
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

    public List<ServiceDefinition> getServiceDefinitions() {
        return serviceDefinitions;
    }

    public void setServiceDefinitions(List<ServiceDefinition> serviceDefinitions) {
        this.serviceDefinitions = serviceDefinitions;
    }

    /**
     * Returns the first definition whose name equals the argument, ignoring case. It returns null
     * when the argument is null, when the list is null or empty, or when nothing matches. For
     * example, with definitions named "CAS" and then "cas", getServiceDefinition("Cas") returns
     * the one named "CAS".
     */
    public ServiceDefinition getServiceDefinition(String service){
        if (service == null || serviceDefinitions == null || serviceDefinitions.isEmpty()) return null;
        for (ServiceDefinition serviceDefinition : this.serviceDefinitions){
            if (service.equalsIgnoreCase(serviceDefinition.getServiceName())){
                return serviceDefinition;
            }
        }
        return null;
    }

    /**
     * Fixed lower-case service names; because the lookup ignores case, passing
     * Service.VRNI.getServiceName() to getServiceDefinition finds a definition named "VRNI" as
     * well as one named "vrni".
     */
    public enum Service {
        CAS("cas"),
        LINT("lint"),
        VRNI("vrni"),
        LEMANS("lemans");

        private String serviceName;

        Service(String serviceName) {
            this.serviceName = serviceName;
        }

        public String getServiceName() {
            return serviceName;
        }
    }
}
