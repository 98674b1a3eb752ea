/*
 * JSON holder for the action key, whose only accepted value is ENABLE.
 */
package com.vmware.vcops.casa.security;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FIPSAction {

    public enum Action {
        ENABLE
    }
    @JsonProperty("action") private Action action;

    public FIPSAction.Action getAction() {
        return action;
    }

    public void setAction(FIPSAction.Action action) {
        this.action = action;
    }
}
