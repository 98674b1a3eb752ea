/*
 * Jackson data holder for migration settings: the keys migrationadminconnection,
 * migrationdataconnections and migrationadminroleenabled, which are the same strings as the
 * MIGRATION_PROPERTY__ constants in MigrationUtils.
 */
package com.vmware.vcops.casa.migration;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
class MigrationProperties {

    @JsonProperty(value = "migrationadminconnection")
    private String masterIP;

    @JsonProperty(value = "migrationdataconnections")
    private String cluster;

    /**
     * A boxed Boolean, so it stays null when the key is absent from the input; callers that unbox
     * it should check for null first.
     */
    @JsonProperty(value = "migrationadminroleenabled")
    private Boolean isMasterNode;

    public void setMasterIP(String masterIP) {
        this.masterIP = masterIP;
    }

    public String getMasterIP() {
        return masterIP;
    }

    public void setCluster(String cluster) {
        this.cluster = cluster;
    }

    public String getCluster() {
        return cluster;
    }

    public void setIsMasterNode(Boolean isMasterNode) {
        this.isMasterNode = isMasterNode;
    }

    public Boolean getIsMasterNode() {
        return isMasterNode;
    }
}
