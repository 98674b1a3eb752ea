/*
 * Asks for the available metrics of a set of resources, with a data source, a priority, an
 * optional time window and a mask flag. Both constructors require a priority. Only the data source
 * has a default, the regular one.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;
import java.util.Set;

public class ResourceAvailableMetricsRequest implements Serializable{
	private static final long serialVersionUID = -5209385473492876574L;
	
	public final FsdbDataSource fsdbDataSource;
	public final FsdbConstants.Priority priority;
	public final Set<Integer> resourceIds;
	
	/**
	 * Both bounds start at 0 and are protected, so a subclass may set them without the checks.
	 */
	protected long startTime;
	protected long endTime;
	protected boolean idWithMask;
	
	public ResourceAvailableMetricsRequest(final FsdbDataSource fsdbDataSource, final Set<Integer> resourceIds, 
			final FsdbConstants.Priority priority)
	{
		this.fsdbDataSource = fsdbDataSource;
		this.resourceIds = resourceIds;
		this.priority = priority;
		// The check runs after the fields are assigned, but the exception stops construction, so
		// no instance with null ids is returned. An empty set passes.
		if (resourceIds == null) 
		{
            throw new IllegalArgumentException("ResourceIds can't be null");
        }
	}

	public ResourceAvailableMetricsRequest(final Set<Integer> resourceIds, final FsdbConstants.Priority priority)
	{
		this(FsdbDataSource.fds_Regular, resourceIds, priority);
	}
	
	public void setTimeRange(final long startTime, final long endTime) 
    {
        if (startTime < 0 || endTime < 0) 
        {
            throw new IllegalArgumentException("Start and end time values can't be less than zero");
        }
        // An end of 0 accepts any non-negative start. Otherwise a start above the end, such as
        // (20, 10), throws.
        if (endTime != 0 && startTime > endTime) 
        {
            throw new IllegalArgumentException("End time can't be less than start time");
        }
        
        this.startTime = startTime;
        this.endTime = endTime;
    }
    
    public long getStartTime()
    {
        return startTime;
    }
    
    public long getEndTime()
    {
        return endTime;
    }

	public boolean isIdWithMask() {
		return idWithMask;
	}

	public void setIdWithMask(boolean idWithMask) {
		this.idWithMask = idWithMask;
	}
}
