/*
 * Pairs a collection of resource UUIDs with one ForecastQuery, checking both in the constructor,
 * and prints them.
 */
package com.vmware.vcops.service.analytics;

import java.util.Collection;
import java.util.UUID;

public class ResourceForecastQuery {
    public final Collection<UUID>  resourceIds;
    public final ForecastQuery     query;

    public ResourceForecastQuery(Collection<UUID> resourceIds, ForecastQuery query) {
        // Both checks run before any field is set, so a rejected call builds no object; an empty
        // collection fails the same way as a null one.
        if (resourceIds == null || resourceIds.isEmpty())
            throw new IllegalArgumentException("null/empty resource ids");
        if (query == null)
            throw new IllegalArgumentException("null query");
        
        this.resourceIds = resourceIds;
        this.query = query;
    }

    @Override
    public String toString() {
        return "ResourceForecastQuery [resourceIds=" + resourceIds + ", query=" + query + "]";
    }
}
