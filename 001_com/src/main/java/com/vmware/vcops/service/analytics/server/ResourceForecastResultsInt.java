/*
 * Holds forecasts keyed by integer resource id, and can absorb another result of the same type so
 * that partial results fold into one. A null map counts as empty, with size zero.
 */
package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.service.analytics.Forecast;
import com.vmware.vcops.service.platform.MergeableResultsInterface;

import java.util.HashMap;
import java.util.Map;

public class ResourceForecastResultsInt implements MergeableResultsInterface {

    private Map<Integer, Forecast> forecasts;
    
    public ResourceForecastResultsInt(Map<Integer, Forecast> forecasts) {
        this.forecasts = forecasts;
    }

    public Map<Integer, Forecast> getForecasts() {
        return forecasts;
    }
    
    public boolean isEmpty() {
        return (forecasts == null || forecasts.isEmpty());
    }
    
    public int size() {
        if (forecasts == null) {
            return 0;
        }
        return forecasts.size();
    }    
    
    @Override
    public void merge(MergeableResultsInterface other) {
        // A result of any other type, or null, is ignored without error.
        if (!(other instanceof ResourceForecastResultsInt)) {
            return;
        }
        ResourceForecastResultsInt otherForecasts = (ResourceForecastResultsInt) other;
        if (otherForecasts.forecasts == null) {
            return;
        } else {
            if (this.forecasts == null) {
                // Copies the other map instead of sharing it, so later merges into this result
                // leave the other result unchanged.
                this.forecasts = new HashMap<Integer, Forecast>(otherForecasts.forecasts);
            } else {
                // When both results hold the same resource id, the other result's forecast
                // replaces this one's.
                this.forecasts.putAll(otherForecasts.forecasts);
            }
        }
    }

    @Override
    public String toString() {
        return "ResourceForecastResultsInt [forecasts=" + forecasts + "]";
    }
}
