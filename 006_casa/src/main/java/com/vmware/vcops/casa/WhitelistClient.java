package com.vmware.vcops.casa;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A client allowed to use a service of the connectivity info.
 */
public class WhitelistClient {
    @JsonProperty("client_id")
    private String clientId;

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    @Override public String toString() {
        return "WhitelistClient{" + "clientId='" + clientId + '\'' + '}';
    }
}
