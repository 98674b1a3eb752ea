/*
 * Wraps one FIPSState value for JSON exchange under the "state" key.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ClusterFIPSState
{
    @JsonProperty("state")
    private FIPSState state;

    public FIPSState getState()
    {
        return state;
    }

    public void setState(FIPSState state)
    {
        this.state = state;
    }
}
