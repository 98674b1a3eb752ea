/*
 * Jackson-mapped description of one service entry in the connectivity info: its name, two URLs, an
 * enabled flag and a list of WhitelistClient entries. Jackson uses the no-argument constructor
 * when parsing, and the full constructor sets every field at once.
 */
package com.vmware.vcops.casa;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

public class ServiceDefinition {
    @JsonProperty("service_name")
    private String serviceName;

    @JsonProperty("service_url")
    private String serviceUrl;

    @JsonProperty("service_ui_url")
    private String serviceUiUrl;

    /**
     * Kept as a Boolean so that an absent key stays null; getEnabled turns that null into false.
     */
    @JsonProperty("enabled")
    private Boolean enabled;

    @JsonProperty("whitelist_clients")
    private List<WhitelistClient> whitelistClients;

    public ServiceDefinition(String serviceName, String serviceUrl, String serviceUiUrl, Boolean enabled,
                             List<WhitelistClient> whitelistClients){
        this.serviceName = serviceName;
        this.serviceUrl = serviceUrl;
        this.serviceUiUrl = serviceUiUrl;
        this.enabled = enabled;
        this.whitelistClients = whitelistClients;
    }

    public ServiceDefinition(){}

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public String getServiceUrl() {
        return serviceUrl;
    }

    public void setServiceUrl(String serviceUrl) {
        this.serviceUrl = serviceUrl;
    }

    public String getServiceUiUrl() {
        return serviceUiUrl;
    }

    public void setServiceUiUrl(String serviceUiUrl) {
        this.serviceUiUrl = serviceUiUrl;
    }

    /**
     * An absent or null "enabled" value reads as false, so only an explicit true enables the
     * service.
     */
    public boolean getEnabled() {
        return enabled != null? enabled : false;
    }

    public void setEnabled(Boolean enabled) {
        this.enabled = enabled;
    }

    public List<WhitelistClient> getWhitelistClients() {
        return whitelistClients;
    }

    public void setWhitelistClients(List<WhitelistClient> whitelistClients) {
        this.whitelistClients = whitelistClients;
    }

    @Override public String toString() {
        return "ServiceDefinition{" + "serviceName='" + serviceName + '\'' + ", serviceUrl='" + serviceUrl + '\'' + ", serviceUiUrl='" + serviceUiUrl + '\'' + ", enabled=" + enabled
                + '\'' + ", whitelistClients=" + whitelistClients + '}';
    }
}
