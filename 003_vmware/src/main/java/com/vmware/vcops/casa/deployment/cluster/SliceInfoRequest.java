package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of a slice update: the new name of the slice.
 */
public class SliceInfoRequest {

    @JsonProperty("slice_name")
    private String sliceName;

    public String getSliceName() {
        return sliceName;
    }

    public SliceInfoRequest setSliceName(String sliceName) {
        this.sliceName = sliceName;
        return this;
    }

    @Override
    public String toString() {
        return "SliceInfoRequest{sliceName='" + sliceName + "'}";
    }
}
