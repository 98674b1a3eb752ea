/*
 * Carries a JSON reply with a flag for whether a non-master node applied a system update and the
 * per-slice responses, written in that order; unknown properties are ignored on read. Setters are
 * package-private and return this so code in the package can chain them.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.HttpMapResponse;

/**
 * Document of upgrade data to return to client
 * <p>
 * Holds very basic upgrade data for non-RC slices.
 * </p>
 */
@JsonPropertyOrder({ "is_non_master_applied_system_update", "slices" })
@JsonIgnoreProperties(ignoreUnknown = true)
public class NonRCStatusDocument {
    @JsonProperty(value = "is_non_master_applied_system_update")
    private boolean nonMasterAppliedSystemUpdate;
    // Starts as an empty array, so getSlices gives no slices rather than null until setSlices is
    // called.
    private HttpMapResponse[] slices = new HttpMapResponse[0];

    public boolean isNonMasterAppliedSystemUpdate() {
        return nonMasterAppliedSystemUpdate;
    }

    NonRCStatusDocument setNonMasterAppliedSystemUpdate(boolean isSystemUpdate) {
        this.nonMasterAppliedSystemUpdate = isSystemUpdate;
        return this;
    }

    public HttpMapResponse[] getSlices() {
        return slices;
    }

    NonRCStatusDocument setSlices(HttpMapResponse[] slices) {
        this.slices = slices;
        return this;
    }
}
