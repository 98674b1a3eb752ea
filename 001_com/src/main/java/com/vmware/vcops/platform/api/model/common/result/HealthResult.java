/*
 * Holds a health value for each resource UUID and lets partial results be combined through merge.
 * The map stays null until a constructor, the setter or addHealth supplies one.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class HealthResult extends PlatformResult {
    
    private static final long serialVersionUID = 750472531021047077L;
    private Map<UUID, Double> resourceHelths;

    public HealthResult() {
        super();
    }

    public HealthResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public HealthResult(Map<UUID, Double> resourceHelths) {
        this.resourceHelths = resourceHelths;
    }

    public void setResourceHelths(Map<UUID, Double> resourceHelths) {
        this.resourceHelths = resourceHelths;
    }

    public Map<UUID, Double> getHealths() {
        return resourceHelths;
    }

    public void addHealth(UUID resourceUuid, Double health) {
        if (resourceHelths == null) {
            resourceHelths = new HashMap<UUID, Double>();
        }

        // A later add for the same UUID replaces the earlier value.
        resourceHelths.put(resourceUuid, health);
    }

    @Override
    public void merge(PlatformResult obj) {
        // A result of any other type is ignored entirely, and the parent merge is skipped as well.
        if (obj instanceof HealthResult) {
            HealthResult health = (HealthResult) obj;
            Map<UUID, Double> resourceHelths = health.getHealths();
            if (resourceHelths != null) {
                if (this.resourceHelths == null) {
                    // Adopts the other result's map object itself, so later addHealth calls here
                    // also change that result's map.
                    this.resourceHelths = resourceHelths;
                }
                else {
                    // For a UUID present in both, the incoming value wins.
                    this.resourceHelths.putAll(resourceHelths);
                }
            }
            super.merge(obj);
        }
    }

    @Override
    public String toString() {
        // Example: a single entry gives "< uuid, 0.5 >\n", and a null map gives the empty string.
        String result = "";
        if (resourceHelths == null) {
            return result;
        }
        for (Map.Entry<UUID, Double> entry : resourceHelths.entrySet()) {
            result += "< " + entry.getKey() + ", " + entry.getValue() + " >\n";
        }
        return result;
    }

}
