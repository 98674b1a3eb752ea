package com.galvarex.alive.common.VRACommunication.cloud.accounts;

import java.io.Serializable;

/**
 * What TaskManageClientIdSpec registers or unregisters: the client spec and the server it is for.
 */
public class ClientIdSpecParam implements Serializable {

    private static final long serialVersionUID = 1L;

    private String serverUrl;
    private ClientIdSpec clientIdSpec;

    public ClientIdSpecParam(String serverUrl, ClientIdSpec clientIdSpec) {
        this.serverUrl = serverUrl;
        this.clientIdSpec = clientIdSpec;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public ClientIdSpec getClientIdSpec() {
        return clientIdSpec;
    }
}
