/*
 * A request that pairs a non-empty collection of resource ids with a non-empty map of named
 * MetricConfig entries and an optional preload period. The constructor throws
 * IllegalArgumentException on null or empty ids or metrics.
 */
package com.vmware.vcops.service.analytics;

import java.util.Collection;
import java.util.Map;
import java.util.UUID;

public class BatchConfigRequest {
    public final Collection<UUID> resourceIds;
    public final Map<String,MetricConfig> metrics;
    public final TimePeriod preload;

    public BatchConfigRequest(Collection<UUID> resourceIds,
            Map<String,MetricConfig> metrics,
            TimePeriod preload) {
        if(resourceIds==null || resourceIds.isEmpty()) {
            throw new IllegalArgumentException("null/empty resource ids");
        }
        if(metrics==null || metrics.isEmpty()) {
            throw new IllegalArgumentException("null metric configuration");
        }
        // The caller's collection and map are stored by reference, so later changes by the caller
        // show through; preload is not checked and may be null.
        this.resourceIds=resourceIds;
        this.metrics=metrics;
        this.preload=preload;
    }

    @Override
    public String toString() {
        return "BatchConfigRequest [resourceIds=" + resourceIds + ", metrics=" + metrics + ", preload=" + preload
                + "]";
    }
}
