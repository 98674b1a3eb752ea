package com.vmware.vcops.casa.sysadmin.online;

import com.vmware.vcops.casa.appconfig.AppConfigService;
import com.vmware.vcops.casa.appconfig.ApplicationGemFireConfig;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.exception.CasaException;
import com.vmware.vcops.casa.exception.CasaLocalizableException;
import com.vmware.vcops.casa.localization.ErrorKey;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import java.util.concurrent.ExecutorService;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Decides when an offline cluster may come back online and drives that transition on the executor.
 */
public class ClusterOnlineStateHelper {

    private final Logger log = LoggerFactory.getLogger(getClass());

    private AppConfigService appConfigService;
    private CasaClusterManager casaClusterManager;
    private ClusterService clusterService;
    private ExecutorService executorService;
    private MembershipHelper membershipHelper;
    private OnlineStateService onlineStateService;

    /**
     * Puts the cluster online if it is marked offline and <em>all</em> the
     * configured data servers are online. Otherwise the state remains the same.
     *
     * @param reason
     */
    void conditionallyUpdateClusterOnlineState(final String reason) {
        // Only an OFFLINE cluster is moved; GOING_ONLINE, GOING_OFFLINE, FAILURE and the other
        // states are left as they are.
        final ClusterOnlineState clusterOnlineState = casaClusterManager.getCluster().getOnlineState();
        if (ClusterOnlineState.OFFLINE.equals(clusterOnlineState) && clusterCanBeOnline()) {
            putOnlyTheClusterOnline(reason);
        } else if (ClusterOnlineState.ONLINE.equals(clusterOnlineState) && !clusterCanBeOnline()) {
        }
    }

    /**
     * Announces putting the cluster online and, if accepted, waits in the background
     * for the cluster to come online and updates the online state accordingly.
     *
     * @param reason
     */
    private void putOnlyTheClusterOnline(final String reason) {
        // The announcement is made on the calling thread. If it is refused, nothing is submitted.
        // The wait runs on the executor so the caller is not blocked.
        if (onlineStateService.announcePutClusterOnline(reason)) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    try {
                        // ONLINE is written only after this wait returns without throwing.
                        clusterService.waitForClusterToComeOnline();
                        try {
                            onlineStateService.updateOnlineState(ClusterOnlineState.ONLINE, "");
                        } catch (RuntimeException rte) {
                            log.warn("Distributing the cluster document caught exception: {}", rte.toString());
                            log.info("", rte);
                        }
                    } catch (CasaLocalizableException cle) {
                        String failureReason = "online_state.failed_to_go_online";
                        // Only the not-enough-diskspace error key gets its own reason; every other
                        // localizable error reports the generic failed_to_go_online reason.
                        if (cle.getErrorKey() == ErrorKey.ONLINE_STATE_FAILED_PUTTING_CLUSTER_ONLINE_NOT_ENOUGH_DISKSPACE) {
                            failureReason = ClusterOnlineStateReason.FAILED_TO_GO_ONLINE_NOT_ENOUGH_DISKSPACE;
                        }
                        onlineStateService.updateOnlineState(ClusterOnlineState.FAILURE, failureReason);
                        // FAILURE is recorded before rethrowing. The exception is kept in the
                        // Future returned by submit, which is discarded here, so no caller
                        // receives it.
                        throw cle;
                    } catch (Exception e) {
                        onlineStateService.updateOnlineState(ClusterOnlineState.FAILURE, "online_state.failed_to_go_online");
                        throw new CasaException(e, "Failed putting cluster online");
                    }
                }
            });
        }
    }

    /**
     * Checks to see if enough of the cluster is available to mark the cluster online.
     *
     * @return true if the cluster can be put online, false otherwise.
     */
    private boolean clusterCanBeOnline() {
        ApplicationGemFireConfig applicationGemFireConfig;
        // If we cannot retrieve the AppConfig then the cluster is unavailable.
        try {
            // Any Throwable, including Errors, counts as the cluster being unavailable instead of
            // propagating.
            applicationGemFireConfig = appConfigService.retrieveGemFireConfigFromMasterSlice();
        } catch (final Throwable t) {
            return false;
        }
        // If the number of servers that are online does not match the number of configured servers then it is considered offline.
        return membershipHelper.findOnlineDataSlices().size() == applicationGemFireConfig.getServersCount();
    }

    public AppConfigService getAppConfigService() {
        return appConfigService;
    }

    @Required
    public ClusterOnlineStateHelper setAppConfigService(final AppConfigService appConfigService) {
        this.appConfigService = appConfigService;
        return this;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public ClusterOnlineStateHelper setCasaClusterManager(final CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public ClusterService getClusterService() {
        return clusterService;
    }

    @Required
    public ClusterOnlineStateHelper setClusterService(final ClusterService clusterService) {
        this.clusterService = clusterService;
        return this;
    }

    public ExecutorService getExecutorService() {
        return executorService;
    }

    @Required
    public ClusterOnlineStateHelper setExecutorService(final ExecutorService executorService) {
        this.executorService = executorService;
        return this;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }

    @Required
    public ClusterOnlineStateHelper setMembershipHelper(final MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
        return this;
    }

    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    @Required
    public ClusterOnlineStateHelper setOnlineStateService(final OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
        return this;
    }
}
