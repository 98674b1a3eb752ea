/*
 * Carries one cloud proxy uuid, bound from the JSON key "uuid" and required to be non-null when
 * bean validation runs.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonProperty;

import javax.validation.constraints.NotNull;

public class CloudProxyRequestBody {

    @JsonProperty("uuid")
    @NotNull
    private String UUID;

    public String getUUID() {
        return this.UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }
}
