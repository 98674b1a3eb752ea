/*
 * A periodic task that repairs online states left stuck in a transitional value, then sets up the
 * platform environment and JMX publishing. Each run opens a request-id scope. It first checks the
 * cluster online_state. When the CA state is not DISABLED, it then checks the regions in the
 * admin's CA document and this node's region in the local CA document. Each check catches and logs
 * any Throwable, so one failing check does not stop the next. The environment and JMX setup runs
 * after the scope closes and is not guarded, so its exceptions leave run. A single timeout field
 * drives both the cluster and the region going_offline expiry.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.vmware.vcops.casa.appconfig.CaDoc;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityState;
import com.vmware.vcops.casa.appconfig.Region;
import com.vmware.vcops.casa.appconfig.RegionState;
import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.support.MembershipHelper;
import com.vmware.vcops.casa.support.RequestIdManager;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;
import com.vmware.vcops.casa.sysadmin.cluster.Cluster;
import com.vmware.vcops.casa.sysadmin.cluster.InitializationState;
import com.vmware.vcops.casa.sysadmin.cluster.Slice;
import com.vmware.vcops.casa.sysadmin.metrics.MetricsService;
import com.vmware.vcops.casa.sysadmin.status.ClusterStatusInfo;
import com.vmware.vcops.casa.sysadmin.status.Status;
import com.vmware.vcops.casa.sysadmin.status.StatusService;
import com.vmware.vcops.platform.common.PlatformEnvironment;

import java.io.File;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * The cluster online state monitor checks periodically for inconsistencies in the online_state/slice states.
 */
public class ClusterOnlineStateMonitor implements Runnable {

    private final Logger log = LoggerFactory.getLogger(getClass());
    /**
     * The default is 5,400,000 ms. It is compared with both the cluster's online-state time and
     * each region's last processing time.
     */
    private long sliceGoingOfflineResetTimeMillis = TimeUnit.MINUTES.toMillis(90);
    /**
     * This stays false until the platform slice name differs from the local IP, so the setup block
     * below repeats on each run until then.
     */
    private boolean isJmxPublished = false;

    private CasaClusterManager casaClusterManager;
    private ClusterService clusterService;
    private OnlineStateService onlineStateService;
    private StatusService statusService;
    private RequestIdManager requestIdManager;
    private MetricsService metricsService;
    private ContinuousAvailabilityService continuousAvailabilityService;
    private MembershipHelper membershipHelper;

    @Override
    public void run() {
        // Try-with-resources closes the request-id scope once the state checks finish, whether or
        // not they throw.
        try (final RequestIdManager.RequestIdScope requestIdScope = requestIdManager.createRequestIdScope()) {

            // This runs whatever the CA state is. Only the region checks depend on CA.
            checkForIncorrectClusterState();

            // there is no need to perform the steps if
            // the CA is not configured
            if (!ContinuousAvailabilityState.DISABLED.equals(continuousAvailabilityService.getCAState())) {
                checkForIncorrectRegionsState();
                // This check returns early unless the CA state is exactly ENABLED, so other
                // non-DISABLED states get only the region timeout check.
                checkLocalRegionOnlineState();
            }
            
        }

        if (!isJmxPublished) {
            // A system property takes precedence over the environment variable of the same name.
            String aliveBase = System.getProperty("ALIVE_BASE");
            if (aliveBase == null) {
                aliveBase = System.getenv("ALIVE_BASE");
            }
            if (aliveBase == null) {
                // Because the flag is still false, the next run tries this setup again.
                throw new RuntimeException("ALIVE_BASE is not set.");
            }
            // The value is written back as a system property so later System.getProperty readers
            // see it even when it came from the environment.
            System.setProperty("ALIVE_BASE", aliveBase);
            log.info("Using " + aliveBase + " for ALIVE_BASE");

            // For example, an ALIVE_BASE of /base gives /base/user/conf where the separator is
            // '/'.
            String userConf = aliveBase + File.separator + "user" + File.separator + "conf";
            System.setProperty("USER_CONF", userConf);
            log.info("Using " + userConf + " for USER_CONF");

            // With no slices in the cluster there is no local slice to identify, so the block is
            // skipped and the flag stays false.
            if (!casaClusterManager.getCluster().getSlices().isEmpty()) {

                final Slice localSlice = casaClusterManager.getLocalSlice();
                final String id = localSlice.getSliceIdentifier();
                System.setProperty("INSTANCE_ID", id);
                log.info("Using " + id + " for INSTANCE_ID");
                // INSTANCE_ID is set before the platform is initialized and before JMX is
                // published.
                PlatformEnvironment.initialize(id);

                metricsService.publishJmxResource();

                final String sliceName = PlatformEnvironment.getSliceName();
                if (!sliceName.equals(localSlice.getIpAddress())) {
                    // Publishing is repeated on every run until the platform reports
                    // a slice name other than the local IP address.
                    isJmxPublished = true;
                }
            }
        }
    }
    
    /**
     * For an admin or replica node with CA ENABLED, this marks the node's own region OFFLINE in
     * the local CA document. It does so when the document still says ONLINE but the online state
     * service reports the region's nodes offline. Each missing input returns early with an info
     * log, and any Throwable ends up as one warning.
     */
    private void checkLocalRegionOnlineState() {
        try {
            log.info("Check Local CA Region state.");
            
            // it is assumed that the CA is already configured

            if (!ContinuousAvailabilityState.ENABLED.equals(continuousAvailabilityService.getCAState())) {
                log.info("CA is not ENABLED. Nothing to do.");
                return;
            }
            
            final Slice localSlice = casaClusterManager.getLocalSlice();
            
            if (null == localSlice || null == localSlice.getIpAddress()) {
                log.info("Unable to get local slice address info from doc. Unable to check.");
                return;
            }
 
            if (!membershipHelper.isAdminOrReplicaSlice(localSlice.getIpAddress())) {
                log.info("Current node is not admin node.");
                return;
            }
           
            final Region localRegion = continuousAvailabilityService.getLocalNodeRegion();

            if (null == localRegion || null == localRegion.getRegion()) {
                log.info("Unable to get local node Region.");
                return;
            }
            
            final CaDoc localCaDoc = continuousAvailabilityService.getCaDocLocally();
            
            if (null == localCaDoc) {
                log.info("Unable to get CA document. Nothing to do.");
                return;
            }
            
            // valueOf throws IllegalArgumentException when the region string is not a constant
            // name. The outer catch logs it as a warning.
            final ContinuousAvailabilityService.CaRegion caRegion =
                            ContinuousAvailabilityService.CaRegion.valueOf(localRegion.getRegion());
            
            final RegionState localRegionState = localCaDoc.getRegionState(caRegion);

            // The short-circuit means region addresses are looked up only when the stored state is
            // ONLINE.
            if (RegionState.ONLINE.equals(localRegionState) && areNodesOffline(caRegion)) {

                localCaDoc.setRegionState(RegionState.OFFLINE, caRegion);
                
                // The version is incremented before the write, for example from 7 to 8. The change
                // goes only to the local copy.
                final long version = localCaDoc.getDocumentVersion() + 1;
                
                localCaDoc.setDocumentVersion(version);
                
                log.info("Updating local region document: " + localCaDoc.toString());

                continuousAvailabilityService.updateCaDocLocally(localCaDoc);
                
                log.info("CA document updated successfully.");
            }
        } catch (Throwable t) {
            log.warn("Unable to check local Region online state: " + t.getMessage());
        }
    }
    
    /**
     * Resolves the region to its node addresses and leaves the offline decision to
     * OnlineStateService.
     */
    private boolean areNodesOffline(final ContinuousAvailabilityService.CaRegion caRegion) {
        final Set<String> regionAddresses = continuousAvailabilityService.getRegionAddresses(caRegion);
        return onlineStateService.areNodesOffline(regionAddresses);
    }
    
    /**
     * Marks a region as failed when it has stayed in the going_offline state
     * longer than the reset timeout.
     */
    private void checkForIncorrectRegionsState() {
        log.info("Check for incorrect region state");
        
        try {
            final CaDoc caDoc = continuousAvailabilityService.getLatestCaDocFromAdmin();
            
            if (null == caDoc) {
                log.warn("Unable to Get A doc.");
                return;
            }
            
            // Both regions are evaluated before any write because needToUpdateRegion changes caDoc
            // in place. One update then carries the changes for both.
            final boolean needToUpdateRegionA = needToUpdateRegion(caDoc, ContinuousAvailabilityService.CaRegion.REGION_A);
            final boolean needToUpdateRegionB = needToUpdateRegion(caDoc, ContinuousAvailabilityService.CaRegion.REGION_B);
            
            // either Region A or Region B or both state
            // has been updated. Write the document.
            if (needToUpdateRegionA || needToUpdateRegionB) {
                continuousAvailabilityService.updateCaDoc(caDoc);
            }
        } catch (final Throwable t) {
            log.warn("Failed checking for incorrect region state.");
            log.info("", t);
        }
        log.info("Completed check for incorrect region state");
    }

    /**
     * Sets the region to FAILURE in caDoc itself and returns true only in that case. Any other
     * state, or an unexpired timeout, leaves the document unchanged. For example, with the
     * 90-minute default and a last processing time T, the region is still untouched at exactly T
     * plus 90 minutes, because the comparison is strict, and fails one millisecond later.
     */
    private boolean needToUpdateRegion(final CaDoc caDoc, final ContinuousAvailabilityService.CaRegion region) {
        if (RegionState.GOING_OFFLINE.equals(caDoc.getRegionState(region))) {
            final long regionLastDownTime = caDoc.getRegionLastProcessingTime(region).getTime();
            final long currentTime = System.currentTimeMillis();
            if (currentTime > regionLastDownTime + sliceGoingOfflineResetTimeMillis) {
                log.info("RegionA state going_offline, timeout expired, change state to failure.");
                caDoc.setRegionState(RegionState.FAILURE, region);
                return true;
            }
        }
        
        return false;
    }

    /**
     * Fixes the cluster online_state when it is stuck in going_online although
     * the cluster status is online, or when it has stayed in going_offline
     * longer than the reset timeout.
     */
    protected void checkForIncorrectClusterState() {
        log.info("Check for incorrect cluster online_state");
        try {
            final Cluster cluster = casaClusterManager.getCluster();
            // GOING_ONLINE is fixed only when the status service already reports the cluster
            // ONLINE. Otherwise nothing changes on this run.
            if (cluster.getOnlineState() == ClusterOnlineState.GOING_ONLINE) {
                log.info("Cluster online_state going_online, check cluster status.");
                final ClusterStatusInfo clusterStatusInfo = statusService.findClusterInfo();
                if (clusterStatusInfo.getClusterState() == Status.ONLINE) {
                    log.info("Cluster online_state going_online, cluster status online, attempting to fix online_state.");

                    // This blocks the monitor thread until the cluster service reports the cluster
                    // online. An exception here skips the update and is logged by the catch below.
                    clusterService.waitForClusterToComeOnline();

                    // The initialization state is read from the cluster object fetched before the
                    // wait. While it is INITIALIZING, online_state is left as GOING_ONLINE.
                    if (cluster.getInitializationState() != InitializationState.INITIALIZING) {
                        onlineStateService.updateOnlineState(ClusterOnlineState.ONLINE, "");
                    }
                }
            } else if (cluster.getOnlineState() == ClusterOnlineState.GOING_OFFLINE) {
                log.info("Cluster online_state going_offline, check duration.");

                final long onlineStateTime = cluster.getOnlineStateTime().getTime();
                final long currentTime = System.currentTimeMillis();
                // This uses the same strict comparison as the region check, measured from the time
                // online_state was last set.
                if (currentTime > onlineStateTime + sliceGoingOfflineResetTimeMillis) {
                    log.info("Cluster online_state going_offline, timeout expired, change online_state to failure.");
                    onlineStateService.updateOnlineState(ClusterOnlineState.FAILURE, "online_state.failed_to_go_offline", true, true);
                }
            }
        } catch (final Throwable t) {
            log.warn("Failed checking for incorrect cluster online_state.");
            log.info("", t);
        }
        log.info("Completed check for incorrect cluster online_state");
    }

    public long getSliceGoingOfflineResetTimeMillis() {
        return sliceGoingOfflineResetTimeMillis;
    }

    /**
     * Returns this so setters can be chained, as the other setters here allow.
     */
    public ClusterOnlineStateMonitor setSliceGoingOfflineResetTimeMillis(long sliceGoingOfflineResetTimeMillis) {
        this.sliceGoingOfflineResetTimeMillis = sliceGoingOfflineResetTimeMillis;
        return this;
    }

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public ClusterOnlineStateMonitor setCasaClusterManager(CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public ClusterService getClusterService() {
        return clusterService;
    }

    @Required
    public ClusterOnlineStateMonitor setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
        return this;
    }

    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    @Required
    public ClusterOnlineStateMonitor setOnlineStateService(OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
        return this;
    }

    public StatusService getStatusService() {
        return statusService;
    }

    @Required
    public ClusterOnlineStateMonitor setStatusService(StatusService statusService) {
        this.statusService = statusService;
        return this;
    }

    public RequestIdManager getRequestIdManager() {
        return requestIdManager;
    }

    @Required
    public ClusterOnlineStateMonitor setRequestIdManager(RequestIdManager requestIdManager) {
        this.requestIdManager = requestIdManager;
        return this;
    }

    public MetricsService getMetricsService() {
        return metricsService;
    }

    @Required
    public ClusterOnlineStateMonitor setMetricsService(MetricsService metricsService) {
        this.metricsService = metricsService;
        return this;
    }

    public void setContinuousAvailabilityService(
                    ContinuousAvailabilityService continuousAvailabilityService) {
        this.continuousAvailabilityService = continuousAvailabilityService;
    }

    public ContinuousAvailabilityService getContinuousAvailabilityService() {
        return continuousAvailabilityService;
    }
    
    /**
     * This is used only in the local region check when CA is ENABLED, where a failure is caught
     * and logged.
     */
    public void setMembershipHelper(MembershipHelper membershipHelper) {
        this.membershipHelper = membershipHelper;
    }

    public MembershipHelper getMembershipHelper() {
        return membershipHelper;
    }
}
