/*
 * Wraps one life-status snapshot together with the uuid it belongs to, as the body of an update
 * request. Neither field has a default, so both are null until set.
 */
package com.vmware.vcops.casa.saas.cloudproxy.status;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.support.function.StrFunction;

public class CloudProxyLifeStatusUpdateRequestDTO {
    /**
     * The field is spelled UUID, but the annotation maps it to the uuid key.
     */
    @JsonProperty("uuid")
    private String UUID;

    @JsonProperty("life_status")
    private CloudProxyLifeStatusDTO lifeStatus;

    public String getUUID() {
        return UUID;
    }

    public void setUUID(String UUID) {
        this.UUID = UUID;
    }

    public CloudProxyLifeStatusDTO getLifeStatus() {
        return lifeStatus;
    }

    public void setLifeStatus(CloudProxyLifeStatusDTO lifeStatus) {
        this.lifeStatus = lifeStatus;
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
