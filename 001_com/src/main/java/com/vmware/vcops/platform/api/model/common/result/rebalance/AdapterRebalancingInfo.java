/*
 * Pairs an adapter rebalancing status with the time its rebalancing began, taken once at
 * construction.
 */
package com.vmware.vcops.platform.api.model.common.result.rebalance;

import java.io.Serializable;

public class AdapterRebalancingInfo  implements Serializable {
    private static final long serialVersionUID = -3556320907325321991L;
    private AdapterRebalancingStatus adapterRebalancingStatus;
    // Time when rebalancing of adapter is started
    private long startTime;

    public AdapterRebalancingInfo(AdapterRebalancingStatus adapterRebalancingStatus) {
        this.adapterRebalancingStatus = adapterRebalancingStatus;
        // startTime stays 0 when the type is NONE, and a null status throws NullPointerException
        // here. Changing the status's type later does not move startTime.
        if (adapterRebalancingStatus.getRebalancingType() != AdapterRebalancingStatus.RebalancingType.NONE) {
            startTime = System.currentTimeMillis();
        }
    }

    public AdapterRebalancingStatus getAdapterRebalancingStatus() {
        return adapterRebalancingStatus;
    }

    public long getStartTime() {
        return startTime;
    }
}
