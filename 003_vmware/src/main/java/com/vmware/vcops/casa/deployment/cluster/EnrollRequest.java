/*
 * JSON payload for an enrollment request. It carries the slice's UUID and address, the master
 * certificate thumbprint, an authentication token and a role status, each under the snake_case
 * name given on its field. Most setters return this for chaining, but setSliceAddress and
 * setRoleStatusResponse return void and cannot be chained. toString renders the object through
 * StrFunction.toJson instead of building the text by hand.
 */
package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.deployment.RoleStatusResponse;
import com.vmware.vcops.casa.support.function.StrFunction;

public class EnrollRequest {

    @JsonProperty("slice_uuid")
    private String sliceUuid;

    @JsonProperty("slice_address")
    private String sliceAddress;

    /* thumbprint of master cert */
    @JsonProperty("master_thumbprint")
    private String masterThumbprint;

    /* authentication token */
    @JsonProperty("master_authentication")
    private String masterAuthentication;

    /**
     * Nested object, serialized under "role_status" with whatever mapping RoleStatusResponse
     * itself declares.
     */
    @JsonProperty("role_status")
    private RoleStatusResponse roleStatusResponse;


    public String getSliceUuid() {
        return sliceUuid;
    }

    public EnrollRequest setSliceUuid(String sliceUuid) {
        this.sliceUuid = sliceUuid;
        return this;
    }

    public String getSliceAddress() {
        return sliceAddress;
    }

    public void setSliceAddress(String sliceAddress) {
        this.sliceAddress = sliceAddress;
    }

    public String getMasterAuthentication() {
        return masterAuthentication;
    }

    public EnrollRequest setMasterAuthentication(String masterAuthentication) {
        this.masterAuthentication = masterAuthentication;
        return this;
    }

    public String getMasterThumbprint() {
        return masterThumbprint;
    }

    public EnrollRequest setMasterThumbprint(String masterThumbprint) {
        this.masterThumbprint = masterThumbprint;
        return this;
    }

    public RoleStatusResponse getRoleStatusResponse() {
        return roleStatusResponse;
    }

    public void setRoleStatusResponse(RoleStatusResponse roleStatusResponse) {
        this.roleStatusResponse = roleStatusResponse;
    }

    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }
}
