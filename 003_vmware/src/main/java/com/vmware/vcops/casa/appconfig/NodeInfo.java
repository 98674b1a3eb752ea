/*
 * Binds one node entry of the cluster configuration JSON to a mutable bean, each field under the
 * property name in its annotation.
 */
package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One node of the cluster configuration document. Role, state and region are left out when unknown.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NodeInfo {

    @JsonProperty("uuid")
    private String uuid;

    @JsonProperty("name")
    private String name;

    @JsonProperty("address")
    private String address;

    /**
     * Kept as a plain string, with no check against known region names.
     */
    @JsonProperty("region")
    private String region;

    @JsonProperty("role")
    private String role;

    @JsonProperty("state")
    private String state;

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }
}
