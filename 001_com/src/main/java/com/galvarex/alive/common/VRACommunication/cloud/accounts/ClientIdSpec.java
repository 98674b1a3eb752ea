/*
 * Holds an OAuth client id and its secret, set once in the constructor and read through getters
 * only, and is serializable so it can travel inside a ClientIdSpecParam.
 */
package com.galvarex.alive.common.VRACommunication.cloud.accounts;

import java.io.Serializable;

/**
 * The OAuth client registered with the cloud-automation server, used to read cloud accounts.
 */
public class ClientIdSpec implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clientId;
    private String clientSecret;

    public ClientIdSpec(String clientId, String clientSecret) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecret() {
        return clientSecret;
    }

    /**
     * The text shows only the client id and leaves the secret out, so logging this object does not
     * print the secret.
     */
    @Override
    public String toString() {
        return "ClientIdSpec{clientId='" + clientId + "'}";
    }
}
