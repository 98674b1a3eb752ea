/*
 * Binds the JSON object {"region": name}, with the name kept as a plain string.
 */
package com.vmware.vcops.casa.appconfig;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A continuous-availability region by name (a ContinuousAvailabilityService.CaRegion name).
 */
public class Region {

    @JsonProperty("region")
    private String region;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    @Override
    public String toString() {
        // An unset region prints as Region{region='null'}.
        return "Region{region='" + region + "'}";
    }
}
