/*
 * Runnable that initializes the cluster, first telling the cluster service whether to install core
 * PAKs according to the OS-upgrade flag. The flag must be set before the thread runs, because run
 * reads it only then. Declaring CasaException on run is allowed only because that exception is
 * unchecked, so a failure escapes run and reaches the thread's uncaught-exception handler.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.deployment.cluster.ClusterService;
import com.vmware.vcops.casa.exception.CasaException;

import org.slf4j.Logger;
import org.springframework.beans.factory.annotation.Required;

public class VcopsClusterInitOperation implements Runnable {

    private final Logger actionLog = PakManagerLogger.PAK_MANAGER_ACTION_LOGGER;

    private ClusterService clusterService;
    private boolean isOSUpgrade = false;

    @Override
    public void run() throws CasaException {
        actionLog.debug("start initializing VCOPS cluster");
        // Must come before initializeCluster, so initialization sees the current OS-upgrade
        // choice.
        clusterService.setInstallCorePaks(isOSUpgrade);
        clusterService.initializeCluster(false);
        actionLog.debug("finished initializing VCOPS cluster");
    }

    public ClusterService getClusterService() {
        return this.clusterService;
    }

    @Required
    public VcopsClusterInitOperation setClusterService(ClusterService clusterService) {
        this.clusterService = clusterService;
        return this;
    }

    public boolean getIsOSUpgrade() {
        return isOSUpgrade;
    }

    @Required
    public void setIsOSUpgrade(boolean isOSUpgrade) {
        this.isOSUpgrade = isOSUpgrade;
    }
}
