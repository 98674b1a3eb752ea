/*
 * Applies one ForecastQuery to a non-empty collection of metric names. The constructor throws
 * IllegalArgumentException on a null or empty name collection or a null query, and the query has
 * already run its own validation when it was built.
 */
package com.vmware.vcops.service.analytics;

import java.util.Collection;

public class MetricForecastQuery {
    public final Collection<String> metricNames;
    public final ForecastQuery query;

    public MetricForecastQuery(Collection<String> metricNames,
            ForecastQuery query) {
        if(metricNames==null || metricNames.isEmpty()) {
            throw new IllegalArgumentException("null/empty metric name");
        }
        if(query==null) {
            throw new IllegalArgumentException("null query");
        }
        this.metricNames=metricNames;
        this.query=query;
    }

    @Override
    public String toString() {
        return "MetricForecastQuery [metricNames=" + metricNames + ", query=" + query + "]";
    }
}
