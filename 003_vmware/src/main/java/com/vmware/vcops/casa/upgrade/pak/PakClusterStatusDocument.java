/*
 * Reports a pak's cluster-wide install state to clients as JSON: an install status, per-slice
 * responses and cluster data taken from a PakOrchestratorStatus. A new document starts as INITIAL
 * with no slices and a NO_ACTION cluster action. Callers then set the status and slices and call
 * adjustClusterData to copy in the orchestrator's action and failure fields. Setters return this
 * for chaining.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vrops.installupgrade.model.enums.InstallStatus;
import com.vmware.vrops.installupgrade.model.enums.PakClusterAction;

import java.util.Date;

/**
 * This class encapsulates the information that needs to be served for a client 
 * to determine whether a pak is completely installed
 */
@JsonPropertyOrder({"cluster_pak_install_status", "slices", "cluster_data"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class PakClusterStatusDocument {

    // Has no setters; the outer class assigns its private fields directly in adjustClusterData.
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ClusterData {
        @JsonProperty(value = "cluster_action_failed")
        private boolean clusterActionFailed;
        /**
         * Stays null until a failed action is copied in.
         */
        @JsonProperty(value = "cluster_action_failed_time")
        private Date clusterActionFailedTime;
        @JsonProperty(value = "cluster_action")
        private PakClusterAction clusterAction;

        public ClusterData() {
            clusterAction = PakClusterAction.NO_ACTION;
        }

        public boolean isClusterActionFailed() {
            return clusterActionFailed;
        }

        public Date getClusterActionFailedTime() {
            return clusterActionFailedTime;
        }

        public PakClusterAction getClusterAction() {
            return clusterAction;
        }
    }

    @JsonProperty(value = "cluster_pak_install_status")
    private InstallStatus clusterPakInstallStatus;
    @JsonProperty(value = "cluster_data")
    private final ClusterData clusterData;
    // Has no JsonProperty, so it is written as slices through getSlices; it starts as an empty
    // array.
    private HttpMapResponse[] slices;

    public PakClusterStatusDocument() {
        clusterPakInstallStatus = InstallStatus.INITIAL;
        clusterData = new ClusterData();
        slices = new HttpMapResponse[0];
    }

    public ClusterData getClusterData() {
        return clusterData;
    }

    // A null status is replaced by a new default PakOrchestratorStatus, whose action and failure
    // flag are then copied. The failure time is copied only when the action failed. Otherwise the
    // earlier time stays, so a second call after a failure sets clusterActionFailed to false but
    // keeps the old timestamp.
    public PakClusterStatusDocument adjustClusterData(PakOrchestratorStatus orchStatus) {
        if (orchStatus == null) orchStatus = new PakOrchestratorStatus();
        clusterData.clusterAction = orchStatus.getClusterAction();
        clusterData.clusterActionFailed = orchStatus.isClusterActionFailed();
        if (orchStatus.isClusterActionFailed()) {
            clusterData.clusterActionFailedTime = orchStatus.getClusterActionFailedTime();
        }
        return this;
    }

    public InstallStatus getClusterPakInstallStatus() {
        return clusterPakInstallStatus;
    }

    public PakClusterStatusDocument setClusterPakInstallStatus(InstallStatus in) {
        this.clusterPakInstallStatus = in;
        return this;
    }

    public HttpMapResponse[] getSlices() {
        return slices;
    }

    public PakClusterStatusDocument setSlices(HttpMapResponse[] slices) {
        this.slices = slices;
        return this;
    }
}
