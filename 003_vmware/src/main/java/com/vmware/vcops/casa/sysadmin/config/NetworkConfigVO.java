/*
 * Carries the network settings between the Java server and the UI as JSON. Jackson maps each
 * private field to the snake_case name in its @JsonProperty. NetworkConfigService fills an
 * instance through the setters, and valueOf rebuilds one from JSON text using the shared
 * ObjectMapper from CasaBeanFactory. Setters store the given references as they are, so the list
 * fields share the caller's list.
 */
package com.vmware.vcops.casa.sysadmin.config;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.CasaBeanFactory;

import java.io.IOException;
import java.util.List;

/**
 * This POJO is to simplify communication between java server and UI javascript.
 *
 */
@JsonPropertyOrder({
    "network_properties",
    "domain_name",
    "domain_search_path",
    "domain_name_servers",
    "default_gateway"
})
public class NetworkConfigVO {

    @JsonProperty("network1_netmask")
    private String network1Netmask;

    @JsonProperty("domain_name")
    private String domainName;

    @JsonProperty("domain_search_path")
    private List<String> domainSearchPath;

    @JsonProperty("domain_name_servers")
    private List<String> domainNameServers;

    @JsonProperty("default_gateway")
    private String defaultGateway;

    /**
     * @param json
     */
    public static NetworkConfigVO valueOf(String json)
            throws InstantiationException {
        // Any IOException from parsing, such as malformed JSON, is rethrown as a checked
        // InstantiationException whose message embeds e.toString().
        try {
            return CasaBeanFactory.getObjectMapper().readValue(json,
                    NetworkConfigVO.class);
        } catch (IOException e) {
            throw new InstantiationException("Could not create NetworkConfigVO: " //$NON-NLS-1$
                    + e.toString());
        }
    }

    public void setNetwork1Netmask(String network1Netmask) {
        this.network1Netmask = network1Netmask;
    }

    public String getNetwork1Netmask() {
        return this.network1Netmask;
    }

    public void setDomainName(String domainName) {
        this.domainName = domainName;
    }

    public String getDomainName() {
        return this.domainName;
    }

    // The list is kept by reference; the one built by NetworkConfigService is fixed-size.
    public void setDomainSearchPath(List<String> domainSearchPath) {
        this.domainSearchPath = domainSearchPath;
    }

    public List<String> getDomainSearchPath() {
        return this.domainSearchPath;
    }

    public void setDomainNameServers(List<String> domainNameServers) {
        this.domainNameServers = domainNameServers;
    }

    public List<String> getDomainNameServers() {
        return this.domainNameServers;
    }

    public void setDefaultGateway(String defaultGateway) {
        this.defaultGateway = defaultGateway;
    }

    public String getDefaultGateway() {
        return this.defaultGateway;
    }
}
