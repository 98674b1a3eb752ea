/*
 * Runs once as a Runnable after the casa service starts on a node, to clear leftover GOING_ONLINE
 * markers. It first reads the cluster online state from casaClusterManager and, if it is
 * GOING_ONLINE, asks onlineStateService to set FAILURE. It then loads the latest CA document,
 * resets each region found in GOING_ONLINE to FAILURE in that in-memory document, and writes the
 * document back once. The three collaborators are injected through the chained setters below and
 * are dereferenced without null checks, so all must be set before run is called.
 */
package com.vmware.vcops.casa.sysadmin.online;

import com.vmware.vcops.casa.appconfig.CaDoc;
import com.vmware.vcops.casa.appconfig.ContinuousAvailabilityService;
import com.vmware.vcops.casa.appconfig.RegionState;
import com.vmware.vcops.casa.sysadmin.cluster.CasaClusterManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Required;

/**
 * Verify if the cluster is in GOING_ONLINE state when casa-service is just started.
 * 
 * If the cluster is in going online state while a slice is being restarted, the state should be set to FAILURE, otherwise the presence of GOING_ONLINE state
 * would prevent any leader from entering the going offline state and the user would be stuck.
 * 
 * Log and proceed if any error happens.
 * 
 */
public class StartupOnlineStateVerifier implements Runnable {

    private final Logger log = LoggerFactory.getLogger(this.getClass());

    private CasaClusterManager casaClusterManager;
    private OnlineStateService onlineStateService;

    private ContinuousAvailabilityService continuousAvailabilityService;

    @Override
    public void run() {
        log.info("Starting startup online state verification");
        // The cluster check runs first and outside any try block, so an exception from it leaves
        // run before the region check starts. The region check catches and logs its own errors.
        checkClusterOnlineState();
        checkRegionsOnlineState();
    }

    private void checkRegionsOnlineState() {
        log.info("Validating Regions Online state.");
        try {
            CaDoc caDoc = continuousAvailabilityService.getLatestCaDocFromAdmin();
            // No CA Document retrieved
            if (null == caDoc) {
                log.info("CA document is empty. Noting to do.");
                return;
            }
            // Each region is evaluated into its own variable before the test, so both are reset
            // even when the first already needs an update; joining the two calls with || in one
            // expression would skip region B whenever A matched.
            boolean needToUpdateRegionA = needToUpdateRegionState(ContinuousAvailabilityService.CaRegion.REGION_A, caDoc);
            boolean needToUpdateRegionB = needToUpdateRegionState(ContinuousAvailabilityService.CaRegion.REGION_B, caDoc);
            if (needToUpdateRegionA || needToUpdateRegionB) {
                // The document is written back only when at least one region changed, and only
                // once for both. For example, A in GOING_ONLINE and B healthy gives one update
                // with A set to FAILURE.
                continuousAvailabilityService.updateCaDoc(caDoc);
            }
        } catch (Exception e) {
            log.error("Unable to update regions state to FAILURE: " + e.getMessage());
        }
    }

    /**
     * Mutates caDoc in place and reports whether it did. Any state other than GOING_ONLINE,
     * including null from getRegionState, leaves the document untouched and returns false, because
     * equals is called on the constant.
     */
    private boolean needToUpdateRegionState(ContinuousAvailabilityService.CaRegion region, CaDoc caDoc) {
        if (RegionState.GOING_ONLINE.equals(caDoc.getRegionState(region))) {
            log.error(region + " state is Going Online while casa service on node is being restarted. Updating state to FAILURE.");
            caDoc.setRegionState(RegionState.FAILURE, region);
            return true;
        }
        return false;
    }

    private void checkClusterOnlineState() {
        log.info("Validating Cluster Online state.");
        // A null online state counts as not going online, because equals is called on the
        // constant; getCluster() itself is dereferenced directly.
        if (ClusterOnlineState.GOING_ONLINE.equals(casaClusterManager.getCluster().getOnlineState())) {
            log.error("OnlineStateService was initialized on node at {} while the cluster was in a going online state. The online state will be changed to FAILURE.",
                    casaClusterManager.getLocalSliceAddress());
            onlineStateService.updateOnlineState(
                    ClusterOnlineState.FAILURE, 
                            "online_state.reset_invalid_casa_startup_state.going_online");
        } else {
            log.info("StartupOnlineStateVerifier successfully verified online state.");
        }
    }

    // =========================================================================
    // Spring glue.
    // =========================================================================

    public CasaClusterManager getCasaClusterManager() {
        return casaClusterManager;
    }

    @Required
    public StartupOnlineStateVerifier setCasaClusterManager(final CasaClusterManager casaClusterManager) {
        this.casaClusterManager = casaClusterManager;
        return this;
    }

    public OnlineStateService getOnlineStateService() {
        return onlineStateService;
    }

    @Required
    public StartupOnlineStateVerifier setOnlineStateService(final OnlineStateService onlineStateService) {
        this.onlineStateService = onlineStateService;
        return this;
    }

    public ContinuousAvailabilityService getContinuousAvailabilityService() {
        return continuousAvailabilityService;
    }

    @Required
    public StartupOnlineStateVerifier setContinuousAvailabilityService(final ContinuousAvailabilityService continuousAvailabilityService) {
        this.continuousAvailabilityService = continuousAvailabilityService;
        return this;
    }

}
