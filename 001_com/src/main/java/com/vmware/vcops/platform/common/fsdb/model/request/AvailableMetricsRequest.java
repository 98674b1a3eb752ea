/*
 * Describes a query for the metrics available on one resource, with a data source, a priority, an
 * optional time window and a mask flag. Constructors chain down to the three-argument one. Values
 * left out become the regular data source and a priority taken from the user context.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;

public class AvailableMetricsRequest implements Serializable{
	private static final long serialVersionUID = -8127133832032955917L;
	public final FsdbDataSource fsdbDataSource;
	public final FsdbConstants.Priority priority;
	public final int resourceId;
	
	/**
	 * Both bounds stay 0 until setTimeRange is called. The fields are protected, so a subclass can
	 * write them without going through its checks.
	 */
	protected long startTime;
	protected long endTime;
	protected boolean idWithMask;
	
	public AvailableMetricsRequest(final FsdbDataSource fsdbDataSource, final FsdbConstants.Priority priority, 
			final int resourceId)
	{
		this.fsdbDataSource = fsdbDataSource;
		this.priority = priority;
		this.resourceId = resourceId;
	}

	public AvailableMetricsRequest(final FsdbConstants.Priority priority, final int resourceId)
	{
		this(FsdbDataSource.fds_Regular, priority, resourceId);
	}

	public AvailableMetricsRequest(final int resourceId)
	{
		// Picks High when MetricDataRequest.isUserRequest finds a session id on the current user
		// context, and Med otherwise.
		this(MetricDataRequest.isUserRequest() ? FsdbConstants.Priority.High : FsdbConstants.Priority.Med, resourceId);
	}
	
	public void setTimeRange(final long startTime, final long endTime) 
    {
        if (startTime < 0 || endTime < 0) 
        {
            throw new IllegalArgumentException("Start and end time values can't be less than zero");
        }
        // An end of 0 skips the ordering check, so (500, 0) is accepted while (500, 100) throws.
        // Equal bounds pass.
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
