/*
 * One upgrade step that takes the cluster offline before a PAK is applied. shouldRun accepts only
 * a primary run for a PAK flagged to bring the cluster offline, and only if the cluster is
 * initialized and not every slice is already past APPLIED_SYSTEM_UPDATE. operateOnSlice acts on
 * the admin slice alone. It logs a history start, marks the cluster action BRINGING_OFFLINE and
 * asks for the cluster to go offline. It then writes the cluster state to a file in the PAK
 * repository, checks that each slice reports OFFLINE, resets the action to NO_ACTION and logs
 * success. completed counts an OFFLINE or NOT_INITIALIZED cluster as done.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.HttpMapResponse;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.sysadmin.online.ClusterOnlineState;
import com.vmware.vcops.casa.sysadmin.online.ClusterStateInfo;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateChangeRequest;
import com.vmware.vcops.casa.sysadmin.online.OnlineStateService;
import com.vmware.vcops.casa.sysadmin.online.SliceOnlineState;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakClusterAction;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import java.io.File;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;
import org.springframework.http.HttpStatus;

public class VcopsBringOfflineOperation implements UpgradeOperation {

    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

    private PakService pakService;
    private PakCommand pakCommand;
    private OnlineStateService onlineStateService;
    private MembershipHelper membershipHelper;
    private ClusterService clusterService;
    private HistoryService historyService;

    @Override
    public OperationName getOperationName() {
        return OperationName.BRING_CLUSTER_OFFLINE;
    }

    @Override
    public boolean shouldRun(String pakId, OrchestratorRunType orchestratorRun) {

        // only run this operation if it is set by the PAK implementor
        boolean result = false;

        // Any run other than PRIMARY leaves result false, so the step is skipped there.
        if (orchestratorRun == OrchestratorRunType.PRIMARY) {
            // do not bring vCOPS offline if its slices have at least a permanent
            // state of APPLIED_SYSTEM_UPDATE or greater
            PakManDetail detail = pakCommand.queryDetailsOfStagedPak(pakId, null);
            if (detail.isBringClusterOffline()) {
                // When a previous attempt already moved every slice past the system update, taking
                // the cluster offline again is skipped.
                if (isSystemUpdateAppliedAcrossCluster(pakId)) {
                    actionLog.debug("skipping this operation since all slices are at least "
                            + PakState.APPLIED_SYSTEM_UPDATE);
                } else {
                    ClusterOnlineState onlineState = clusterService.getOnlineState();
                    // An uninitialized cluster has nothing to take offline, so result stays false.
                    if (onlineState == ClusterOnlineState.NOT_INITIALIZED) {
                        actionLog.debug("cluster is not initialized");
                    } else {
                        actionLog.debug("cluster online state: {}", onlineState);
                        result = true;
                    }
                }
            }
        }

        actionLog.debug("perform bring offline 'shouldRun' operation, result: {}", result);
        return result;
    }

    @Override
    public void operateOnSlice(String pakId, String sliceName) throws CasaException {

        // On a non-admin slice the method does nothing, and no history event is written.
        if (membershipHelper.isAdminSlice()) {
            // The false flag records the start; the matching true event below is logged only if
            // the whole try block succeeds.
            historyService.logEvent(pakId, OperationName.BRING_CLUSTER_OFFLINE, false);
            try {
                pakService.updateClusterAction(pakId, PakClusterAction.BRINGING_OFFLINE);

                actionLog.info("bringing VCOPS cluster offline");
                OnlineStateChangeRequest request =
                        new OnlineStateChangeRequest().setOnlineStateReason(
                                "online_state.change_reason.bring_cluster_offline_for_adding_pak");
                this.onlineStateService.takeClusterOffline(request, null);
                actionLog.info("completed bringing VCOPS cluster offline");

                // Check that all slices are OFFLINE
                // after the offline request has been sent for the entire cluster
                actionLog.info("store the cluster online state after bring offline operation has ended ");
                // The file is named after the PAK and placed in the repository directory. For PAK
                // id abc it is the repo location, a separator, then
                // "abc_cluster_information_after_bring_offline_operation.txt".
                String clusterInfoFileLocation =
                        pakService.getPakRepoLocation() + File.separator + pakId
                        + "_cluster_information_after_bring_offline_operation.txt";
                pakService.storeClusterInformationInFile(clusterInfoFileLocation);

                // the actual validation starts here
                ClusterStateInfo clusterInfo = this.onlineStateService.findClusterOnlineInfo();
                // A set, so an address reported by more than one slice state is listed once in the
                // error.
                Set<String> slicesNotOffline = new HashSet<String>();
                for (ClusterStateInfo.SliceState sliceState : clusterInfo.getSliceOnlineStates()) {
                    // Any state other than OFFLINE counts as a failure, so every address in that
                    // state is collected.
                    if (sliceState.getSliceOnlineState() != SliceOnlineState.OFFLINE) {
                        slicesNotOffline.addAll(sliceState.getSliceAddresses());
                    }
                }

                if (!slicesNotOffline.isEmpty()) {
                    // Not all slices returned as offline. Throw an exception.
                    actionLog.error("Can not continue with the following slices not in 'offline' state: {}",
                            slicesNotOffline);
                    throw new CasaLocalizableException(ErrorKey.ONLINE_STATE_FAILED_TAKING_CLUSTER_OFFLINE);
                }
                actionLog.info("All slices have been verified offline");

                // NO_ACTION is written only after every slice has been verified offline; on
                // failure the action stays BRINGING_OFFLINE and the failed flag is set instead.
                pakService.updateClusterAction(pakId, PakClusterAction.NO_ACTION);
            } catch (RuntimeException rte) {
                // Marks the action failed and rethrows, so the caller still sees the error and the
                // success history event is never written.
                pakService.updateClusterActionFailed(pakId, true);
                throw rte;
            }
            historyService.logEvent(pakId, OperationName.BRING_CLUSTER_OFFLINE, true);
        }
    }

    @Override
    public NodeScope getNodeScope() {
        return NodeScope.ADMIN_NODE;
    }

    @Override
    public PakState getExpectedState() {
        return PakState.PREAPPLY_VALIDATED;
    }

    @Override
    public boolean completed(String pakId, Collection<String> updatedSlices) {
        // Ignores both arguments and looks only at the current cluster state. NOT_INITIALIZED
        // counts as done, matching shouldRun, which skips an uninitialized cluster.
        boolean result = false;
        ClusterOnlineState onlineState = clusterService.getOnlineState();
        if (onlineState == ClusterOnlineState.OFFLINE ||
                onlineState == ClusterOnlineState.NOT_INITIALIZED) {
            result = true;
        }
        return result;
    }

    /**
     * Returns true only when every slice of the cluster reports a PAK state of at least
     * <code>PakState.APPLIED_SYSTEM_UPDATE</code>.
     */
    boolean isSystemUpdateAppliedAcrossCluster(String pakId) {

        boolean result = false;
        int applyCount = 0;
        // Starts at -1 so that if the lookup fails before the slice count is read, the check at
        // the end cannot pass.
        int totalCount = -1;
        PakClusterStatusDocument doc;

        try {
            doc = pakService.findStatusForCluster(pakId, null);
            // to detect possibly empty cluster status documents
            totalCount = doc.getSlices().length;
            // Each slice counts toward totalCount, but only those that answered HTTP OK can count
            // toward applyCount. With 3 slices, 2 at APPLIED_SYSTEM_UPDATE and 1 that answered
            // 500, the counts are 3 and 2, so the result is false.
            for (HttpMapResponse response : doc.getSlices()) {
                // only slices that answered with HTTP OK are checked
                if (response.getHttpCode() == HttpStatus.OK.value()) {
                    Status sliceStatus = Status.valueOf(response.getDocument());
                    // Enum compareTo follows declaration order, so any state declared at or after
                    // APPLIED_SYSTEM_UPDATE counts.
                    if (sliceStatus.getState().compareTo(PakState.APPLIED_SYSTEM_UPDATE) >= 0) {
                        ++applyCount;
                    }
                }
            }
        } catch (RuntimeException e) {
            // log the exception, but do not throw it since it is safe to continue
            // in taking the cluster offline normally
            actionLog.warn("while checking slice PAK state", e);
        }

        // An empty slice array gives totalCount 0, which also yields false.
        if (totalCount > 0 && totalCount == applyCount) {
            result = true;
        }
        return result;
    }

    public PakService getPakService() {
        return pakService;
    }

    @Required
    public VcopsBringOfflineOperation setPakService(PakService pakService) {
        this.pakService = pakService;
        return this;
    }

    public PakCommand getPakCommand() {
        return pakCommand;
    }

    @Required
    public VcopsBringOfflineOperation setPakCommand(PakCommand pakCommand) {
        this.pakCommand = pakCommand;
        return this;
    }

    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    @Required
    public VcopsBringOfflineOperation setOnlineStateService(
            OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public VcopsBringOfflineOperation setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    public ClusterService getClusterService() {
        return this.clusterService;
    }

    @Required
    public VcopsBringOfflineOperation setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
        return this;
    }

    public HistoryService getHistoryService() {
        return historyService;
    }

    @Required
    public VcopsBringOfflineOperation setHistoryService(HistoryService historyService) {
        this.historyService = historyService;
        return this;
    }

}
