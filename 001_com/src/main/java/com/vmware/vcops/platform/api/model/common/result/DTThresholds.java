/*
 * Collects symptom thresholds for each resource id, each held as an inner map keyed by Integer,
 * and folds repeated puts for the same resource into one inner map.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.dataobject.Threshold;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;

/**
 * Class is to hold the result of a request to load resource 
 * symptom thresholds
 *
 */
public class DTThresholds extends PlatformResult{
    private static final long serialVersionUID = -7802042816575871848L;
    
    /**
     * Every constructor starts this map empty, so getDtThresholds never returns null; it returns
     * this live map.
     */
    private Map<Integer, Map<Integer, Threshold>> dtThresholds = new HashMap<Integer, Map<Integer, Threshold>>();

    public DTThresholds() {
        super();
    }

    public DTThresholds(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public Map<Integer, Map<Integer, Threshold>> getDtThresholds() {
        return this.dtThresholds;
    }
    
    public void put(Integer resourceId, Map<Integer, Threshold> thresholdMap) {

        // A null id or a null map is silently ignored rather than rejected.
        if (resourceId != null 
                && thresholdMap != null) {

            Map<Integer, Threshold> tm = this.dtThresholds.get(resourceId);
            if (tm != null) {

                // Example: put(7, {1:a}) followed by put(7, {2:b}) leaves resource 7 with {1:a,
                // 2:b}, and it is the map stored by the first call that grows.
                tm.putAll(thresholdMap);
            }
            else {

                tm = thresholdMap;
            }
            
            this.dtThresholds.put(resourceId, tm);
        }
    }
}
