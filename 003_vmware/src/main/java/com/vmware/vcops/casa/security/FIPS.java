/*
 * JSON holder for a FIPS state under the key state; the nested two-value FIPSMode enum is not used
 * by any field here.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FIPS {

    public enum FIPSState {
        ENABLED,
        ENABLING,
        DISABLED,
        DISABLING,
        FAILED
    }
    public enum FIPSMode {
        ENABLE,
        DISABLE
    }
    @JsonProperty("state") private FIPSState state;

    public FIPSState getState() {
        return state;
    }

    public void setState(FIPSState state) {
        this.state = state;
    }
}
