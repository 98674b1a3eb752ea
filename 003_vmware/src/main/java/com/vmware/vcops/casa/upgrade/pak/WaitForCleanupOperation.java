/*
 * Defines the cluster-wide wait-for-cleanup step. It is named CLUSTER_WAIT_FOR_CLEANUP, applies to
 * all nodes, and expects the PAK to come in at APPLIED_AND_CLEANED. operateOnSlice is empty, so
 * the step does no per-slice work.
 */
package com.vmware.vcops.casa.upgrade.pak;

import com.vmware.vcops.casa.support.WebappInfo;
import com.vmware.vrops.installupgrade.model.enums.NodeScope;
import com.vmware.vrops.installupgrade.model.enums.OperationName;
import com.vmware.vrops.installupgrade.model.enums.PakState;

import org.springframework.beans.factory.annotation.Required;
import org.springframework.web.client.RestTemplate;

/**
 * Do cluster-level wait for the actual upgrade operation on each
 * slice to finish.
 */
public class WaitForCleanupOperation extends PakUpgradeOperation {
    private WebappInfo webappInfo;
    private RestTemplate restTemplate;

    @Override
    public OperationName getOperationName() {
        return OperationName.CLUSTER_WAIT_FOR_CLEANUP;
    }

    /**
     * Left empty because the wait is done cluster wide, not slice by slice.
     */
    @Override
    public void operateOnSlice(final String pakID, final String slice) {
    	// N/A for this operation: done cluster wide
    }

    @Override
    public NodeScope getNodeScope() {
        return NodeScope.ALL;
    }

    /*
     * The incoming state of the pak must be "APPLIED_AND_CLEANED"
     */
    @Override
    public PakState getExpectedState() {
        return PakState.APPLIED_AND_CLEANED;
    }


    public WebappInfo getWebappInfo() {
        return this.webappInfo;
    }

    @Required
    public WaitForCleanupOperation setWebappInfo(final WebappInfo webappInfo) {
        this.webappInfo = webappInfo;
        return this;
    }

    public RestTemplate getRestTemplate() {
        return this.restTemplate;
    }

    @Required
    public WaitForCleanupOperation setRestTemplate(final RestTemplate restTemplate) {
        this.restTemplate = restTemplate;
        return this;
    }
}
