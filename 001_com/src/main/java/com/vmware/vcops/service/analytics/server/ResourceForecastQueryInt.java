/*
 * Carries a forecast query together with the integer ids of the resources it applies to, as a
 * request body that covers several resources. The constructor checks both arguments before storing
 * either one, and the ids can be replaced later through the setter.
 */
package com.vmware.vcops.service.analytics.server;

import com.vmware.vcops.service.analytics.ForecastQuery;
import com.vmware.vcops.service.platform.MultipleResourcesRequestBody;

import java.util.Collection;

public class ResourceForecastQueryInt implements MultipleResourcesRequestBody {

    protected Collection<Integer> resourceIds;
    public final ForecastQuery query;
    
    public ResourceForecastQueryInt(Collection<Integer> resourceIds, ForecastQuery query) {
        if (resourceIds == null || resourceIds.isEmpty()) {
            throw new IllegalArgumentException("missing resource ids");
        }
        if (query == null) {
            throw new IllegalArgumentException("missing query");
        }
        // Runs after the null checks, so the forecast validation never sees a null query.
        ForecastQuery.validateThrowException(query);
        this.resourceIds = resourceIds;
        this.query = query;
    }
    
    @Override
    public void setResourceIds(Collection<Integer> resourceIds) {
        this.resourceIds = resourceIds;
    }
    
    @Override
    public Collection<Integer> getResourceIds() {
        return resourceIds;
    }    
    
    @Override
    public String toString() {
        return "ResourceForecastQueryInt [resourceIds=" + resourceIds + ", query=" + query + "]";
    }    
}
