package com.vmware.vcops.casa.sysadmin.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * 
 * This class holds the state of the migation service on CaSA.
 */
public class MigrationServiceState {
    @JsonProperty("state")
    public MigrationServiceStatus state;
    /*
     * Possible states of migrationSevice
     */
    public enum MigrationServiceStatus {
        RUNNING,
        NOT_RUNNING,
    }
    public MigrationServiceStatus getState() {
        return state;
    }
    /**
     * Returns this so calls can be chained. The "state" field carries RUNNING or NOT_RUNNING by
     * name.
     */
    public MigrationServiceState setState(MigrationServiceStatus state) {
        this.state = state;
        return this ;
    }
}
