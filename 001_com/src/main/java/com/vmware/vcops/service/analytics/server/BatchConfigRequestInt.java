/*
 * Request that applies a map of named MetricConfigInt entries to a collection of integer resource
 * ids, with an optional preload period. The constructor rejects a null or empty id collection and
 * a null or empty metric map.
 */
package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.service.analytics.TimePeriod;

import java.util.Collection;
import java.util.Map;

public class BatchConfigRequestInt {
    public final Collection<Integer>            resourceIds;
    public final Map<String, MetricConfigInt>   metrics;
    public final TimePeriod                     preload;
    
    public BatchConfigRequestInt(Collection<Integer> resourceIds, Map<String, MetricConfigInt> metrics, TimePeriod preload) {
        // Only the two collections are checked; preload is stored as given and may be null.
        if (resourceIds == null || resourceIds.isEmpty())
            throw new IllegalArgumentException("null/empty resource ids");
        if (metrics == null || metrics.isEmpty())
            throw new IllegalArgumentException("null metric configuration");
        this.resourceIds = resourceIds;
        this.metrics = metrics;
        this.preload = preload;
    }
}
