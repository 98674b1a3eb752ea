/*
 * Holds a Cloud Proxy UUID, which Jackson maps to and from the cloud_proxy_uuid JSON key.
 */
package com.vmware.vcops.casa.saas.security;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Cloud proxy UUID data
 * 
 */
public class CloudProxyUuidDTO {
    @JsonProperty("cloud_proxy_uuid")
    private String cloudProxyUUID;

    public String getCloudProxyUUID() {
        return cloudProxyUUID;
    }

    public void setCloudProxyUUID(String cloudProxyUUID) {
        this.cloudProxyUUID = cloudProxyUUID;
    }
}
