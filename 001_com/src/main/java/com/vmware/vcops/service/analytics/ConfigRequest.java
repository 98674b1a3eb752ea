/*
 * Carries one MetricConfig to apply to a non-empty collection of resource ids, with an optional
 * preload period. Construction throws IllegalArgumentException on null or empty ids or a null
 * config.
 */
package com.vmware.vcops.service.analytics;

import java.util.Collection;
import java.util.UUID;

public class ConfigRequest {
    public final Collection<UUID> resourceIds;
    public final MetricConfig config;
    public final TimePeriod preload;

    public ConfigRequest(Collection<UUID> resourceIds,
            MetricConfig config,
            TimePeriod preload) {
        if(resourceIds==null || resourceIds.isEmpty()) {
            throw new IllegalArgumentException("null/empty resource ids");
        }
        if(config==null) {
            throw new IllegalArgumentException("null metric configuration");
        }
        // The ids are stored by reference, and preload is not checked, so it may be null.
        this.resourceIds=resourceIds;
        this.config=config;
        this.preload=preload;
    }

    @Override
    public String toString() {
        return "ConfigRequest [resourceIds=" + resourceIds + ", config=" + config + ", preload=" + preload + "]";
    }
}
