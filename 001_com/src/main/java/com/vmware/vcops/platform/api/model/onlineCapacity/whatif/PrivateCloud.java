/*
 * Describes a private destination by three id and name pairs (vCenter, datacenter and cluster) on
 * top of what Cloud holds. All six are given to the constructor, and each can later be replaced
 * through its own setter.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.whatif;

import java.util.UUID;

/**
 * A private destination: a cluster, with the datacenter and vCenter it belongs to, each by id and name.
 */
public class PrivateCloud extends Cloud {

    private static final long serialVersionUID = 1L;

    /**
     * Each id sits next to its name, but they are set independently, so one setter call can leave
     * a pair out of step.
     */
    private UUID vcId;
    private String vcName;
    private UUID dcId;
    private String dcName;
    private UUID clusterId;
    private String clusterName;

    /**
     * Java calls Cloud's no-argument constructor implicitly before these assignments; no value is
     * checked for null.
     */
    public PrivateCloud(UUID vcId, String vcName, UUID dcId, String dcName, UUID clusterId, String clusterName) {
        this.vcId = vcId;
        this.vcName = vcName;
        this.dcId = dcId;
        this.dcName = dcName;
        this.clusterId = clusterId;
        this.clusterName = clusterName;
    }

    public UUID getVcId() {
        return vcId;
    }

    public void setVcId(UUID vcId) {
        this.vcId = vcId;
    }

    public String getVcName() {
        return vcName;
    }

    public void setVcName(String vcName) {
        this.vcName = vcName;
    }

    public UUID getDcId() {
        return dcId;
    }

    public void setDcId(UUID dcId) {
        this.dcId = dcId;
    }

    public String getDcName() {
        return dcName;
    }

    public void setDcName(String dcName) {
        this.dcName = dcName;
    }

    public UUID getClusterId() {
        return clusterId;
    }

    public void setClusterId(UUID clusterId) {
        this.clusterId = clusterId;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }
}
