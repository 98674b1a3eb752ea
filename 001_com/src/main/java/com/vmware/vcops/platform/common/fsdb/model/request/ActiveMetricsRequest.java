/*
 * Carries a set of resource ids to a metrics query, together with a data source and a flag that
 * asks for last data points. The shorter constructors chain toward the full one and fill in
 * defaults: first false for the flag, then the regular data source. Unlike the sibling request
 * types, it has no priority.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;
import java.util.Set;

public class ActiveMetricsRequest implements Serializable
{
    private static final long serialVersionUID = 1733303643797474321L;
    public final FsdbDataSource fsdbDataSource;
    /**
     * The set is stored by reference and not checked, so null passes and later changes by the
     * caller show through getResourceIds.
     */
    private final Set<Integer> resourceIds;
    
    /**
     * This is the only mutable field, so the flag can still change after construction.
     */
    private boolean retrieveLastDataPoints;
    
    public ActiveMetricsRequest(final FsdbDataSource fsdbDataSource, final Set<Integer> resourceIds,
            final boolean retrieveLastDataPoints)
    {
        this.fsdbDataSource = fsdbDataSource;
        this.resourceIds = resourceIds;
        this.retrieveLastDataPoints = retrieveLastDataPoints;
    }
    
    public ActiveMetricsRequest(final Set<Integer> resourceIds, final boolean retrieveLastDataPoints)
    {
        this(FsdbDataSource.fds_Regular, resourceIds, retrieveLastDataPoints);
    }

    public ActiveMetricsRequest(final Set<Integer> resourceIds)
    {
        this(resourceIds, false);
    }
    
    public boolean isRetrieveLastDataPoints()
    {
        return retrieveLastDataPoints;
    }
    
    public void setRetrieveLastDataPoints(boolean retrieveLastDataPoints)
    {
        this.retrieveLastDataPoints = retrieveLastDataPoints;
    }
    
    public Set<Integer> getResourceIds()
    {
        return resourceIds;
    }
}
