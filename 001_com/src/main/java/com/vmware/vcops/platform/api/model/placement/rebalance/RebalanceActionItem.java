package com.vmware.vcops.platform.api.model.placement.rebalance;

/**
 * A rebalance action item can be represented in 3 ways:
 * 1. SingleRebalanceActionItem
 * 2. MultiRebalanceActionItem
 * 3. StringRebalanceActionItem
 */
public interface RebalanceActionItem {

}
