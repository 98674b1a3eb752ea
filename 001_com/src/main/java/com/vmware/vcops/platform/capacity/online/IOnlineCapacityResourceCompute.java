package com.vmware.vcops.platform.capacity.online;

/**
 * The call takes no arguments, so implementations choose which local resources to compute.
 */
public interface IOnlineCapacityResourceCompute {
    /**
     * On-line analytic computation for local resources.
     */
    void onlineAnalyticsComputationForLocalResources();
}
