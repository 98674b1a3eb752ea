package com.vmware.vcops.casa.deployment.cluster;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casa.appconfig.HighAvailabilityState;
import com.vmware.vcops.casa.suiteapi.RemoveShardProgressResultCasaObject;
import com.vmware.vcops.casa.support.function.StrFunction;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;
import com.vmware.vcops.casa.sysadmin.cluster.RemoveNodeState;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;

import java.util.Date;

public class ClusterInfo {

    /**
     * Simple class to store information relevant to why the cluster's online state was
     * updated.
     */
    public class OnlineStateReasonInfo {

        /**
         * The reason why the cluster's online state was updated.
         */
        @JsonProperty("online_state_reason")
        private String onlineStateReason = "";

        /**
         * The date that the online status was last updated.
         */
        @JsonProperty("last_status_date")
        private String lastStatusDate = "";

        /**
         * Returns the {@link #onlineStateReason reason} why cluster went offline or
         * began going offline.
         * 
         * @return String
         */
        public String getOnlineStateReason() {
            // Starts as an empty string; the setter ignores a null reason, so this never becomes
            // null.
            return onlineStateReason;
        }

        /**
         * Allows the information about why the cluster's online state was updated to be
         * updated and stored.
         * 
         * @param incoming The reason why the cluster's online status was updated.
         * @param date The date that the cluster's online status was last updated.
         */
        public void setOnlineStateReason(String incoming, Date date) {
            // A null reason leaves both fields unchanged, even when a date is given. A date is
            // stored only together with a reason.
            if (incoming != null) {
                onlineStateReason = incoming;
                if(date != null) {
                    // Stored as epoch milliseconds in text, e.g. a Date of 1500000000000 ms
                    // becomes "1500000000000". A null date keeps the previous date alongside the
                    // new reason.
                    String lastStatusDate = String.valueOf(date.getTime());
                    setLastStatusDate(lastStatusDate);
                }
            }
        }

        /**
         * Returns the {@link #lastStatusDate date} the status of the cluster was last updated.
         * 
         * @return String
         */
        public String getLastStatusDate() {
            return lastStatusDate;
        }

        /**
         * Sets the {@link #lastStatusDate date} the status of the cluster was last updated.
         * 
         * @param lastStatusDate the date that the cluster's status was last updated.
         */
        private void setLastStatusDate(String lastStatusDate) {
            this.lastStatusDate = lastStatusDate;
        }
    }

    /**
     * The name of the cluster.
     */
    @JsonProperty("cluster_name")
    String clusterName = "";

    /**
     * The current state of the cluster's installation.
     */
    @JsonProperty("installation_state")
    InstallationState installationState;

    /**
     * The current state of the cluster's high availability status.
     */
    @JsonProperty("ha_state")
    HighAvailabilityState haState;

    /*
     * The cluster’s current CA (Continuous Availability) state.
     */
    @JsonProperty("ca_state")
    ContinuousAvailabilityState caState;

    /**
     * The current state of whether or not a node is currently being removed.
     */

    @JsonProperty("remove_node_state")
    RemoveNodeState removeNodeState;

    /**
     * The current state of the cluster's initialization.
     */

    @JsonProperty("initialization_state")
    InitializationState initializationState;

    /**
     * The current state of the cluster's online status.
     */
    @JsonProperty("online_state")
    ClusterOnlineState onlineState = ClusterOnlineState.NOT_INITIALIZED;

    /**
     * The date and time that the cluster's online status was last updated.
     */
    @JsonProperty("online_state_time")
    Date onlineStateTime;

    /**
     * General information about why the cluster went offline or is in the process of
     * going offline.
     */
    @JsonProperty("online_state_reason_info")
    OnlineStateReasonInfo onlineStateReasonInfo;

    /**
     * The hostname or IP address of the out of disk space slice.
     */
    @JsonProperty("out_of_diskspace_slice")
    String outOfDiskSpaceSlice = "";

    /**
     * A flag that indicates whether an installation is active or no.
     */
    @JsonProperty("is_pak_installation_active")
    boolean isPakInstallationActive;

    /*
     * A flag that indicates if the uninstall operation is active.
     */
    @JsonProperty("is_pak_uninstall_active")
    boolean isPakUninstallActive;

    /**
     * May be null; no default is applied.
     */
    @JsonProperty("migration_state")
    RemoveShardProgressResultCasaObject migrationState = null;

    @JsonProperty("is_shrinking")
    boolean isShrinking = false;

    /**
     * Whether or not to fail when taking the cluster offline.
     */
    @JsonProperty("fail_going_offline")
    private boolean failGoingOffline = false;

    /**
     * Same JSON as the serialized document, so log output shows the JSON keys.
     */
    @Override
    public String toString() {
        return StrFunction.toJson(this);
    }

    /*
     * Accessors
     */

    public InstallationState getInstallationState() {
        // A missing value reads as NEW, and the getter stores that default back into the field.
        if (installationState == null) {
            installationState = InstallationState.NEW;
        }
        return installationState;
    }

    public void setInstallationState(InstallationState installationState) {
        this.installationState = installationState;
    }

    /**
     * @return The cluster name.
     */
    public String getClusterName() {
        return clusterName;
    }

    /**
     * Sets the cluster name.
     * 
     * @param clusterName The cluster name to set.
     */
    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    /**
     * @return the onlineState
     * 
     */
    public ClusterOnlineState getOnlineState() {
        return onlineState;
    }

    /**
     * Sets the cluster online state.
     * 
     * @param incoming the onlineState to set
     */
    public void setOnlineState(ClusterOnlineState incoming) {
        // Null is ignored, so the state can change but never be cleared; it starts as
        // NOT_INITIALIZED.
        if (incoming != null) {
            onlineState = incoming;
        }
    }

    /**
     * @return the {@link #migrationState}
     */
    public RemoveShardProgressResultCasaObject getMigrationState() {
        return migrationState;
    }

    /**
     * Sets the migration state for shard removal.
     * 
     * @param migrationState the {@link #migrationState} to set.
     */
    public void setMigrationState(RemoveShardProgressResultCasaObject migrationState) {
        this.migrationState = migrationState;
    }

    /**
     * @return the onlineStateTime
     */
    public Date getOnlineStateTime() {
        return onlineStateTime;
    }

    /**
     * @param incoming the onlineStateTime to set
     */
    public void setOnlineStateTime(Date incoming) {
        // Null is ignored; the time stays null until the first non-null value is set.
        if (incoming != null) {
            onlineStateTime = incoming;
        }
    }

    /**
     * Returns General information about why the cluster is in the process of going
     * online/offline.
     * 
     * @return the onlineStateReasonInfo
     */
    public OnlineStateReasonInfo getOnlineStateReasonInfo() {
        // May be null; nothing creates this object by default.
        return onlineStateReasonInfo;
    }

    /**
     * Sets General information about why the cluster is in the process of going
     * online/offline.
     * 
     * @param onlineStateReasonInfo the onlineStateReasonInfo to set
     */
    public void setOnlineStateReasonInfo(OnlineStateReasonInfo onlineStateReasonInfo) {
        this.onlineStateReasonInfo = onlineStateReasonInfo;
    }

    /**
     * @return the name of the outOfDiskSpaceSlice
     */
    public String getOutOfDiskSpaceSlice() {
        return outOfDiskSpaceSlice;
    }

    /**
     * Sets the name of the outOfDiskSpaceSlice.
     * 
     * @param incoming the outOfDiskSpaceSlice name to set
     */
    public void setOutOfDiskSpaceSlice(String incoming) {
        // Unlike the online setters, this accepts null, which replaces the empty-string default.
        outOfDiskSpaceSlice = incoming;
    }

    public HighAvailabilityState getHaState() {
        // No default; null until set.
        return haState;
    }

    public void setHaState(HighAvailabilityState haState) {
        this.haState = haState;
    }

    /**
     * Returns the current state of whether or not a node is being removed.
     * 
     * @return the removeNodeState
     */
    public RemoveNodeState getRemoveNodeState() {
        // A missing value reads as NONE and is written back into the field.
        if (removeNodeState == null) {
            removeNodeState = RemoveNodeState.NONE;
        }
        return removeNodeState;
    }

    /**
     * Sets whether or not a node is being removed.
     * 
     * @param removeNodeState the removeNodeState to set
     */
    public void setRemoveNodeState(RemoveNodeState removeNodeState) {
        this.removeNodeState = removeNodeState;
    }

    /**
     * Returns the current state of the cluster initialization.
     * 
     * @return the initializationState
     */
    public InitializationState getInitializationState() {
        // A missing value reads as InitializationState.NONE and is written back into the field.
        if (initializationState == null) {
            initializationState = InitializationState.NONE;
        }
        return initializationState;
    }

    /**
     * Sets the current state of the cluster initialization.
     * 
     * @param initializationState the initializationState to set
     */
    public void setInitializationState(InitializationState initializationState) {
        this.initializationState = initializationState;
    }

    /**
     * @return the isPakInstallationActive
     */
    public boolean getIsPakInstallationActive() {
        return isPakInstallationActive;
    }

    /**
     * @param isPakInstallationActive the isPakInstallationActive to set
     */
    public void setIsPakInstallationActive(boolean isPakInstallationActive) {
        this.isPakInstallationActive = isPakInstallationActive;
    }

    /**
     * @return the isPakUninstallActive
     */
    public boolean getIsPakUninstallActive() {
        return isPakUninstallActive;
    }

    /**
     * @param isPakUninstallActive the isPakUninstallActive to set
     */
    public void setIsPakUninstallActive(boolean isPakUninstallActive) {
        this.isPakUninstallActive = isPakUninstallActive;
    }

    public boolean getIsShrinking() {
        return isShrinking;
    }

    public void setIsShrinking(boolean shrinking) {
        this.isShrinking = shrinking;
    }

    public ContinuousAvailabilityState getCaState() {
        return caState;
    }

    public void setCaState(ContinuousAvailabilityState caState) {
        this.caState = caState;
    }

    public boolean isFailGoingOffline() {
        return failGoingOffline;
    }

    public void setFailGoingOffline(boolean failGoingOffline) {
        this.failGoingOffline = failGoingOffline;
    }
}
