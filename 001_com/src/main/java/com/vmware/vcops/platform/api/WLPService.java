package com.vmware.vcops.platform.api;

import com.vmware.vcops.platform.api.model.placement.BalanceStatusResult;
import com.vmware.vcops.platform.api.model.placement.OptimizationStatus;
import com.vmware.vcops.platform.api.model.placement.OptimizationStatusResult;
import com.vmware.vcops.platform.api.model.placement.PlacementInput;
import com.vmware.vcops.platform.api.model.placement.PlacementOutput;
import com.vmware.vcops.platform.api.model.placement.PlacementTargetGrid;
import com.vmware.vcops.platform.api.model.placement.PlacementTargetInput;
import com.vmware.vcops.platform.api.model.placement.planning.PlacementPlanningInput;
import com.vmware.vcops.platform.api.model.placement.planning.PlacementPlanningOutput;
import com.vmware.vcops.platform.api.model.placement.rebalance.RebalanceActions;
import com.vmware.vcops.platform.api.model.placement.rebalance.RebalanceInput;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * WLPServiceClient forwards each method by its name as a string. Renaming or overloading a method
 * here must be matched by the string in that client.
 */
public interface WLPService {
    /**
     * calculate and return workload placement plan
     *
     * @param input
     */
    public PlacementOutput genPlacementPlan(PlacementInput input);

    /**
     * get rebalance actions for UI user to decide to apply or cancel these actions
     *
     * @param rebalanceInput
     */
    public RebalanceActions getRebalanceActions(RebalanceInput rebalanceInput);

    /**
     * get placement target grid data with filter groups
     * 
     * @param input
     */
    public PlacementTargetGrid getPlacementTargetGrid(PlacementTargetInput input);

    /**
     * get the balance status of given containers
     */
    @Deprecated
    public Map<UUID, BalanceStatusResult> getContainerBalanceStatus(Set<UUID> containerUuids);
    
    /**
     * get the optimization status of given containers
     */
    @Deprecated
    public Map<UUID, OptimizationStatusResult> getContainerOptimizationStatus(Set<UUID> containerUuids);

    /**
     * get the summary optimization status of given containers
     */
    public Map<UUID, OptimizationStatus> getContainerOptimizationStatusSummary(Set<UUID> containerUuids);

    /**
     * get the detailed optimization status of single container
     */
    public OptimizationStatusResult getDetailedContainerOptimizationStatus(UUID containerUuid);
    
    /**
     * 
     * @return the host count container can be reduced after consolidation
     * if something wrong happened, return -1
     */
    public int getEstimatedConsolidationCount(UUID containerUuid, ResourceKindKey providerResourceKindKey);
    
    /**
     * Builds planning information for the given input. When the remote call fails, the client
     * returns an empty PlacementPlanningOutput.
     */
    public PlacementPlanningOutput genPlanningInfo(PlacementPlanningInput input);

}
