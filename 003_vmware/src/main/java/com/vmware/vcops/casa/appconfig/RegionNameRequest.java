package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Binds the fault_domain_name body, mapping fault-domain1-name and fault-domain2-name to two
 * display names that reach setRegionName only on a real run.
 */
public class RegionNameRequest {

    @JsonProperty("fault-domain1-name")
    private String faultDomain1DisplayName;

    @JsonProperty("fault-domain2-name")
    private String faultDomain2DisplayName;

    public String getFaultDomain1DisplayName() {
        return faultDomain1DisplayName;
    }

    public void setFaultDomain1DisplayName(String faultDomain1) {
        this.faultDomain1DisplayName  = faultDomain1;
    }

    public String getFaultDomain2DisplayName() {
        return faultDomain2DisplayName;
    }

    public void setFaultDomain2DisplayName(String faultDomain2) {
        this.faultDomain2DisplayName = faultDomain2;
    }

}
