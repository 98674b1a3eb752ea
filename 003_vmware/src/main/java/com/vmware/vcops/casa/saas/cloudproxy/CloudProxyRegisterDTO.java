/*
 * Holds the uuid and enrollment passphrase bound from JSON, ignoring unknown keys. It has getters
 * only, so Jackson fills the private fields through their annotations.
 */
package com.vmware.vcops.casa.saas.cloudproxy;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.support.function.StrFunction;

/**
 * JSON registration data of a cloud proxy. The enrollment passphrase is
 * scrubbed from the string form.
 */

@JsonIgnoreProperties(ignoreUnknown=true)
public class CloudProxyRegisterDTO {

    @JsonProperty("enrollment_passphrase")
    private String enrollmentPassphrase;

    @JsonProperty("uuid")
    private String uuid;

    public String getEnrollmentPassphrase() {
        return enrollmentPassphrase;
    }

    public String getUuid() {
        return uuid;
    }

    @Override
    public boolean equals(Object obj) {
        // Any equality check throws, including ones made implicitly by collections such as
        // List.contains or HashMap lookups.
        throw new CasaException("Object equality check for CloudProxyRegisterDTO is not allowed.");
    }

    @Override
    public String toString() {
        return StrFunction.scrubJSONDoc(StrFunction.toJson(this), "enrollment_passphrase");
    }
}
