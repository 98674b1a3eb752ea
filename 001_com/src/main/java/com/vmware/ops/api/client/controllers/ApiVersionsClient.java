/*
 * Wraps one shared Client to read the platform's current release. It makes a single GET on
 * /versions/current with no request body and reads the answer into an ApplicationVersion.
 */
package com.vmware.ops.api.client.controllers;

import com.vmware.ops.api.client.Client;
import com.vmware.ops.api.model.common.ApplicationVersion;

/** The suite-api's /api/versions calls. */
public class ApiVersionsClient {
    private final Client client;

    public ApiVersionsClient(Client client) {
        this.client = client;
    }

    /** The platform's current release. */
    public ApplicationVersion getCurrentVersion() {
        return client.execute("GET", "/versions/current", null, ApplicationVersion.class);
    }
}
