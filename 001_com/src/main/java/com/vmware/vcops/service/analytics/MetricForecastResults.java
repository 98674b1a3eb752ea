/*
 * Holds forecasts keyed by string. The map is stored by reference, with no null or empty checks.
 */
package com.vmware.vcops.service.analytics;

import java.util.Map;

public class MetricForecastResults {
    public final Map<String, Forecast> forecasts;

    public MetricForecastResults(Map<String, Forecast> forecasts) {
        this.forecasts=forecasts;
    }

    @Override
    public String toString() {
        return "MetricForecastResults [forecasts=" + forecasts + "]";
    }
}
