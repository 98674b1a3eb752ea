/*
 * Holds a final map from UUID to Forecast and prints it; the constructor keeps the given map
 * reference without any checks, so null is accepted.
 */
package com.vmware.vcops.service.analytics;

import java.util.Map;
import java.util.UUID;

public class ResourceForecastResults {
    public final Map<UUID, Forecast>   forecasts;

    public ResourceForecastResults(Map<UUID, Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    @Override
    public String toString() {
        return "ResourceForecastResults [forecasts=" + forecasts + "]";
    }
}
