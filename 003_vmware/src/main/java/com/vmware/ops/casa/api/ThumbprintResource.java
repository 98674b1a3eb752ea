/*
 * Pairs an address with its thumbprint for JSON output under the keys address and thumbprint. The
 * constructor sets both values, and the setters can change them afterwards.
 */
package com.vmware.ops.casa.api;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ThumbprintResource {

    @JsonProperty("address")
    private String address;

    @JsonProperty("thumbprint")
    private String thumbprint;

    public ThumbprintResource(String address, String thumbprint) {
        this.address = address;
        this.thumbprint = thumbprint;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getThumbprint() {
        return thumbprint;
    }

    public void setThumbprint(String thumbprint) {
        this.thumbprint = thumbprint;
    }
}
