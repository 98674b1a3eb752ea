package com.vmware.vcops.casa.sysadmin.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * This class holds the possible operations which can be invoked on migation service.
 */
public class MigrationServiceAction {
    /**
     * Jackson reads the constant by its name, so only START, STOP or STATUS are accepted for
     * "action".
     */
    @JsonProperty("action")
    public MigrationAction action;
    /*
     * Possible migration actions
     */
    public enum MigrationAction {
        START,
        STOP,
        STATUS
    }
    public MigrationAction getAction() {
        return action;
    }
    public void setAction(MigrationAction action) {
        this.action = action;
    }
}
