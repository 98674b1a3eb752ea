/*
 * Describes one node as a Spring HATEOAS resource, with its name, master address, master_otp and
 * master thumbprint under snake_case JSON names.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

import org.springframework.hateoas.ResourceSupport;

public class SingleNodeDefinitionResource extends ResourceSupport {

    @JsonProperty("name")
    private String name;

    @JsonProperty("master_address")
    private String masterAddress;

    @JsonProperty("master_otp")
    private String master_otp;

    @JsonProperty("master_thumbprint")
    private String master_thumbprint;

    /**
     * Copies name, master address and thumbprint from nodeDef and returns this for chaining.
     * master_otp is not touched, so it keeps whatever value was set before. nodeDef must not be
     * null.
     */
    public SingleNodeDefinitionResource setNodeDefinitionResource(NodeDefinition nodeDef) {

        this.name = nodeDef.getName();
        this.masterAddress = nodeDef.getMasterAddress();
        this.master_thumbprint = nodeDef.getThumbprint();

        return this;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMasterAddress() {
        return masterAddress;
    }

    public void setMasterAddress(String masterAddress) {
        this.masterAddress = masterAddress;
    }

    public String getMaster_otp() {
        return master_otp;
    }

    public void setMaster_otp(String master_otp) {
        this.master_otp = master_otp;
    }

    public String getMaster_thumbprint() {
        return master_thumbprint;
    }

    public void setMaster_thumbprint(String master_thumbprint) {
        this.master_thumbprint = master_thumbprint;
    }
}
