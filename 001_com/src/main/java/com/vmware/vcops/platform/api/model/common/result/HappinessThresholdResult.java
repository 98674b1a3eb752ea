/*
 * Holds happiness thresholds keyed by name and merges another result by keeping the higher value
 * per key.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;

/**
 * HappinessThresholdResult.
 * Stores happiness thresholds.
 */
public class HappinessThresholdResult extends PlatformResult {

    private Map<String, Double> thresholds;

    public HappinessThresholdResult(final Map<String, Double> thresholds) {
        super();
        this.thresholds = thresholds;
    }

    public HappinessThresholdResult(final PlatformError error, PlatformTracer parentTracer) {
        super(error, parentTracer);
    }

    public Map<String, Double> getThresholds() {
        return thresholds;
    }
    
    /**
     * This overloads rather than overrides the base merge, so it runs only when called with a
     * HappinessThresholdResult-typed argument. For example, {a:0.5} merged with {a:0.7, b:0.2,
     * c:null} gives {a:0.7, b:0.2}, since null values are skipped.
     */
    public void merge(HappinessThresholdResult other) {
        super.merge(other);
        if (other == null || other.getThresholds() == null) {
            return;
        }
        
        // Error results start with no map, so one is created here before values are copied in.
        if (thresholds == null) {
            thresholds = new HashMap<>();
        }
        for (Map.Entry<String, Double> entry : other.getThresholds().entrySet()) {
            Double value = thresholds.get(entry.getKey());
            Double otherValue = entry.getValue();
            if (otherValue == null) {
                continue;
            }
            
            thresholds.put(entry.getKey(), (value == null) ? otherValue : Math.max(value, otherValue));
        }
    }
}
