/*
 * Counts, per alert definition id and resource kind, how many resources have it enabled and how
 * many user-visible alerts are active. merge adds up these counts from partial results: unknown
 * definitions or kinds are taken over as they are, and matching ones have both numbers summed.
 * Incoming maps and pairs are adopted by reference, so later merges may change them.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.Map;

public class EnabledAlertDefsAndActiveAlertsResult extends PlatformResult {
    /**
     * Each Pair is (enabled resource count, active alert count). merge adds into these Pair
     * objects directly.
     */
    private Map<String/*AlertDefId*/, Map<ResourceKindKey, Pair<Integer/*enabled resource count*/, Integer/*user visible active alert count*/>>> alertDefToResourceAndAlertCountMap;

    public EnabledAlertDefsAndActiveAlertsResult() {

    }

    public EnabledAlertDefsAndActiveAlertsResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public EnabledAlertDefsAndActiveAlertsResult(Map<String, Map<ResourceKindKey, Pair<Integer, Integer>>> alertDefToResourceAndAlertCountMap) {
        this.alertDefToResourceAndAlertCountMap = alertDefToResourceAndAlertCountMap;
    }
    
    public Map<String, Map<ResourceKindKey, Pair<Integer, Integer>>> getAlertDefToResourceAndAlertCountMap() {
        return alertDefToResourceAndAlertCountMap;
    }

    @Override
    public void merge(PlatformResult obj) {
        // Only a result of this same type is merged, and only then is the base class merge run.
        if (obj instanceof EnabledAlertDefsAndActiveAlertsResult) {
            // A merge will either add received alert definition to alertDefToResourceAndAlertCountMap member or update counts for alert def.
            EnabledAlertDefsAndActiveAlertsResult alertDefResObj = (EnabledAlertDefsAndActiveAlertsResult)obj;
            if (alertDefResObj.alertDefToResourceAndAlertCountMap != null) {
                if (this.alertDefToResourceAndAlertCountMap == null) {
                    // Adopts the other result's whole map without copying it.
                    this.alertDefToResourceAndAlertCountMap = alertDefResObj.alertDefToResourceAndAlertCountMap;
                }
                else {
                    for (Map.Entry<String, Map<ResourceKindKey, Pair<Integer, Integer>>> entry : alertDefResObj.alertDefToResourceAndAlertCountMap.entrySet()) {
                        Map<ResourceKindKey, Pair<Integer, Integer>> resourceKindToEnabledAndActiveAlertCountMap = entry.getValue();
                        String alertDefId = entry.getKey();
                        // Looks up this result's inner map for the same alert definition to decide
                        // between adopting and summing.
                        Map<ResourceKindKey, Pair<Integer, Integer>> exitingEnabledAndActiveAlertCountMap = this.alertDefToResourceAndAlertCountMap.get(alertDefId);
                        if (exitingEnabledAndActiveAlertCountMap == null) {
                            // Nothing existing. Add received map.
                            exitingEnabledAndActiveAlertCountMap = resourceKindToEnabledAndActiveAlertCountMap;
                        }
                        else {
                            // Existing node of alert definitin available. So update With received count.
                            for (Map.Entry<ResourceKindKey, Pair<Integer, Integer>> countsEntry : resourceKindToEnabledAndActiveAlertCountMap.entrySet()) {
                                Pair<Integer, Integer> counts = countsEntry.getValue();
                                ResourceKindKey resourceKindKey = countsEntry.getKey();
                                Pair<Integer, Integer> existingCounts = exitingEnabledAndActiveAlertCountMap.get(resourceKindKey);
                                // Example: an existing pair (3, 1) merged with an incoming (2, 4)
                                // becomes (5, 5) in place.
                                if (existingCounts == null) {
                                    // Nothing exists. Add incoming counts
                                    existingCounts = counts;
                                }
                                else {
                                    // Exits. Add incoming counts to existing count.
                                    Integer enabledResCount = existingCounts.getfirst();
                                    // Both sides unbox to int here, so neither count may be null.
                                    Integer activeAlertsCount = existingCounts.getsecond();
                                    existingCounts.setfirst(enabledResCount + counts.getfirst());
                                    existingCounts.setsecond(activeAlertsCount + counts.getsecond());
                                }
                                // Putting the pair back stores it for a newly seen kind. For an
                                // existing kind it puts the same object that was just updated.
                                exitingEnabledAndActiveAlertCountMap.put(resourceKindKey, existingCounts);
                            }
                        }
                        // Also needed for a newly seen alert definition, whose adopted inner map
                        // is added here.
                        this.alertDefToResourceAndAlertCountMap.put(alertDefId, exitingEnabledAndActiveAlertCountMap);
                    }
                }
            }
            super.merge(obj);
        }
    }
}
