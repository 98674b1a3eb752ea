/*
 * Maps resource UUIDs to breach times held as Long values and combines partial results through
 * merge. The map is null until a constructor, the setter or addBreachTime provides one.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ResourcesBreachTimeResult extends PlatformResult {
    private static final long serialVersionUID = -320626934414628160L;
    // Map<resourceInternalId, Future Date (when resource breach will happen)>
    private Map<UUID, Long> breachTimes = null;

    public ResourcesBreachTimeResult() {
        super();
    }

    public ResourcesBreachTimeResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public ResourcesBreachTimeResult(Map<UUID, Long> breachTimes) {
        this.breachTimes = breachTimes;
    }

    public void addBreachTime(UUID resourceUuid, Long time) {
        if (breachTimes == null) {
            // The map is created lazily, so a result built without data has a null map until the
            // first add.
            breachTimes = new HashMap<UUID, Long>();
        }

        breachTimes.put(resourceUuid, time);

    }

    /**
     * Replaces the whole map, discarding any earlier adds; null is accepted.
     */
    public void setBreachTimes(Map<UUID, Long> breachTimes) {
        this.breachTimes = breachTimes;
    }

    public Map<UUID, Long> getBreachTimes() {
        return breachTimes;
    }

    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof ResourcesBreachTimeResult) {
            ResourcesBreachTimeResult resourcesBreachTimeResult = (ResourcesBreachTimeResult) obj;
            Map<UUID, Long> breachTimes = resourcesBreachTimeResult.getBreachTimes();
            if (breachTimes != null) {
                if (this.breachTimes == null) {
                    // Adopts the incoming map object itself rather than a copy, so later adds here
                    // also reach that result.
                    this.breachTimes = breachTimes;
                }
                else {
                    // For a UUID present in both, the incoming time replaces this one; a result of
                    // another type is ignored, and the parent merge is skipped with it.
                    this.breachTimes.putAll(breachTimes);
                }
            }
            super.merge(obj);
        }
    }
}
