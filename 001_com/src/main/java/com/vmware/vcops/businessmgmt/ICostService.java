/*
 * Contract for cost work: system currency queries, start and finish hooks, per data center cost
 * runs that return futures of strings, and costing of orphaned disks.
 */
package com.vmware.vcops.businessmgmt;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

public interface ICostService
{
    enum CostCalculationStatus {
        DONE, FAIL
    }

    public boolean isSystemCurrencySet();

    public String getSystemCurrencySymbol();

    public void beginCostCalculation();

    public void calculateDefaultCost(CostCalculationParam param);

    public void intermediateCostCalculation(Set<UUID> dcIds);

    public CompletableFuture<String> calculateCost(CostCalculationParam param);

    public CompletableFuture<String> calculateReclaimableCost(CostCalculationParam param);

    /**
     * Fully qualified because the nested enum CostCalculationStatus shadows the package class of
     * the same name.
     */
    public void endCostCalculation(com.vmware.vcops.businessmgmt.CostCalculationStatus status);

    public OrphanedDiskInfo calculateOrphanedDiskCost(OrphanedDiskInfo orphans);

}
