package com.vmware.vcops.platform.common.dt;

import com.galvarex.alive.common.dt.DTObjectList;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.DTCalculationInfoResult;
import com.vmware.vcops.platform.api.model.common.result.DTCalculationStateResult;
import com.vmware.vcops.platform.common.fsdb.model.result.DTObjectsResult;

import java.util.Map;
import java.util.Set;

/**
 * Interface of the DT functions invoked through DTClient.
 * 
 */
public interface DTInterface {

    /**
     * Start DT calculation for objects in cache. It will preload the DT Objects as well.
     * 
     * @return DTCalculationStateResult
     */
    DTCalculationStateResult startDTCalculation();

    /**
     * Stop DT calculation.
     * 
     * @return PlatformResult
     */
    PlatformResult stopDTCalculation();

    /**
     * Stop DT calculation internally.
     * 
     * @return PlatformResult
     */
    PlatformResult stopDTCalculationInternal();

    /**
     * Get information/status of DT calculation.
     * 
     * @return DTCalculationInfoResult
     */
    DTCalculationInfoResult getDTCalculationInfo();

    /**
     * Get information/status of DT calculation internally.
     * 
     * @return DTCalculationInfoResult
     */
    DTCalculationInfoResult getDTCalculationInfoInternal();

    /**
     * Save DT objects.
     * 
     * @param allDTObjects
     * @return PlatformResult indicating success or failure of the operation
     */
    PlatformResult saveDTObjects(Map<Integer, DTObjectList> allDTObjects);

    /**
     * Save DT objects on shard
     * 
     * @param dtObjects
     * @return PlatformResult indicating success or failure of the operation
     */
    PlatformResult saveDTObjectsOnShard(Map<Integer, DTObjectList> dtObjects);

    /**
     * Get DT Calculation State
     * 
     * @return DTCalcuationStateResult
     */
    DTCalculationStateResult getDTCalculationState();

    /**
     * Method for preloading DT objects
     * 
     * @param resourceAvailableMetrics
     * @return DTObjectsResult DT objects for resources
     */
    DTObjectsResult preloadDTObjects(Map<Integer, Set<Integer>> resourceAvailableMetrics);

    /**
     * Clear and stop DTObjects Cache
     * 
     * @return PlatformResult indicating success or failure of the operation
     */
    PlatformResult clearDTObjectsCache();

    /**
     * Reenable DTObjects Cache
     * 
     * @return PlatformResult indicating success or failure of the operation
     */
    PlatformResult enableDTObjectsCache();

    /**
     * Start DT calculation for specific resource IDs. It will preload the DT Objects as well.
     * 
     * @param resourceIds
     * @return PlatformResult indicating success or failure of the operation
     */
    PlatformResult startDTCalculationForResources(Set<Integer> resourceIds);

    /**
     * Reset progress data for loading fsdb trend data.
     * 
     * @return PlatformResult indicating success or failure of the operation
     */
    PlatformResult resetProgress();
}
