package com.vmware.vcops.platform.common.dt;

import com.galvarex.alive.common.dt.DTObjectList;
import com.galvarex.alive.common.dt.dtobject.DTObject;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.DTCalculationInfoResult;
import com.vmware.vcops.platform.common.fsdb.FsdbClientBase;
import com.vmware.vcops.platform.common.fsdb.model.result.DTObjectsResult;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.apache.geode.cache.Cache;

/**
 * Client for executing DT related functions.
 * 
 */
public class DTClient extends FsdbClientBase {
    protected static final Logger logger = LogManager.getLogger(DTClient.class);

    public DTClient(Cache gemfireCache) {
        // Always passes true in the position that FsdbClient fills from its serverEmbedded
        // argument.
        super(gemfireCache, true, DTClient.class.getSimpleName());
    }

    /**
     * @see com.vmware.vcops.platform.common.fsdb.FsdbClientBase#getTargetInterface()
     */
    @Override
    protected Class<?> getTargetInterface() {
        // The string names passed by the methods below are DTInterface method names and are kept
        // identical to them.
        return DTInterface.class;
    }

    /**
     * @see com.vmware.vcops.platform.common.fsdb.FsdbClientBase#newTracer(String)
     */
    @Override
    protected PlatformTracer newTracer(String methodName) {
        return new PlatformTracer(DTClient.class.getSimpleName() + "." + methodName);
    }

    /**
     * Method for preloading DT objects
     * 
     * @param resourceAvailableMetrics
     * @param timeoutInMinutes
     * @return DTObjectsResult DT objects for resources
     */
    public DTObjectsResult preloadDTObjects(Map<Integer, Set<Integer>> resourceAvailableMetrics, int timeoutInMinutes) {
        // A zero or negative timeout selects the executeOnResourceSet overload that takes no
        // timeout.
        if (timeoutInMinutes <= 0) {
            return executeOnResourceSet("preloadDTObjects", resourceAvailableMetrics, false, DTObjectsResult.class);
        } else {
            // The product is computed as int before boxing, so it holds only up to 35791 minutes.
            // For example, 30 minutes gives 1,800,000 ms.
            Long timeoutInMiliseconds = new Long(timeoutInMinutes * 60 * 1000);
            return executeOnResourceSet("preloadDTObjects", resourceAvailableMetrics, false, timeoutInMiliseconds,
                    DTObjectsResult.class);
        }
    }

    /**
     * Method for saving DT objects
     * 
     * @param allDTObjects DT Objects
     * @param timeoutInMinutes Timeout
     * @return PlatformResult indicating success or failure of the operation
     */
    public PlatformResult saveDTObjects(Map<Integer, DTObjectList> allDTObjects, int timeoutInMinutes) {
        if (timeoutInMinutes <= 0) {
            return executeOnResourceSet("saveDTObjects", allDTObjects, true, PlatformResult.class);
        } else {
            // Same int range as in preloadDTObjects: 35791 minutes at most.
            Long timeoutInMiliseconds = new Long(timeoutInMinutes * 60 * 1000);
            return executeOnResourceSet("saveDTObjects", allDTObjects, true, timeoutInMiliseconds, PlatformResult.class);
        }
    }

    /**
     * Clear and stop DTObjects Cache
     * 
     * @param timeoutInMinutes Timeout
     * @return PlatformResult indicating success or failure of the operation
     */
    public PlatformResult clearDTObjectsCache(int timeoutInMinutes) {
        // The timeout is passed in minutes with its unit, not converted to milliseconds. Unlike
        // the resource-set methods, there is no separate branch for values of zero or less.
        return executeOnMembersWithTimeout("clearDTObjectsCache", timeoutInMinutes, TimeUnit.MINUTES,
                PlatformResult.class);
    }

    /**
     * Reenable DTObjects Cache
     * 
     * @param timeoutInMinutes Timeout
     * @return PlatformResult indicating success or failure of the operation
     */
    public PlatformResult enableDTObjectsCache(int timeoutInMinutes) {
        return executeOnMembersWithTimeout("enableDTObjectsCache", timeoutInMinutes, TimeUnit.MINUTES,
                PlatformResult.class);
    }

    /**
     * Stop DT internal (Private use)
     * 
     * @param timeoutInMinutes Timeout
     * @return PlatformResult indicating success or failure of the operation
     */
    public PlatformResult stopDTCalculationInternal(int timeoutInMinutes) {
        return executeOnMembersWithTimeout("stopDTCalculationInternal", timeoutInMinutes, TimeUnit.MINUTES,
                PlatformResult.class);
    }

    /**
     * Start DT calculation for specific resource IDs. It will preload the DT Objects as well.
     * 
     * @param resourceIds
     * @param timeoutInMinutes Timeout
     * @return PlatformResult indicating success or failure of the operation
     */
    public PlatformResult startDTCalculationForResources(Set<Integer> resourceIds, int timeoutInMinutes) {
        if (timeoutInMinutes <= 0) {
            return executeOnResourceSet("startDTCalculationForResources", resourceIds, true, PlatformResult.class);
        } else {
            // Same int range as in preloadDTObjects: 35791 minutes at most.
            Long timeoutInMiliseconds = new Long(timeoutInMinutes * 60 * 1000);
            return executeOnResourceSet("startDTCalculationForResources", resourceIds, true, timeoutInMiliseconds,
                    PlatformResult.class);
        }
    }

    /**
     * Get DT calcuation information internally (private use).
     * 
     * @param timeoutInMinutes Timeout
     * @return DTCalculationInfoResult
     */
    public DTCalculationInfoResult getDTCalculationInfoInternal(int timeoutInMinutes) {
        return executeOnMembersWithTimeout("getDTCalculationInfoInternal", timeoutInMinutes, TimeUnit.MINUTES,
                DTCalculationInfoResult.class);
    }

    /**
     * Save DT Objects on specified shard
     * 
     * @param shard Name of shard
     * @param allDTObjects DT Objects
     * @return PlatformResult indicating success or failure of the operation
     */
    public PlatformResult saveDTObjectsOnShard(String shard, Map<Integer, ? extends List<DTObject>> allDTObjects) {
        // The shard only chooses the target member. The map is the sole argument forwarded, which
        // matches DTInterface.saveDTObjectsOnShard, and no timeout is applied.
        return executeOnSpecifiedMember("saveDTObjectsOnShard", shard, PlatformResult.class, allDTObjects);
    }

    /**
     * Reset progress data for loading fsdb trend data.
     * 
     * @param timeoutInMinutes Timeout
     * @return PlatformResult indicating success or failure of the operation
     */
    public PlatformResult resetProgress(int timeoutInMinutes) {
        return executeOnMembersWithTimeout("resetProgress", timeoutInMinutes, TimeUnit.MINUTES, PlatformResult.class);
    }
}
