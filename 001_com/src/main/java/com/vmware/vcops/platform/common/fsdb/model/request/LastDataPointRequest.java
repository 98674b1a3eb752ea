/*
 * Requests the last data point for groups of metrics, keyed by resource id with a collection of
 * metric ids for each resource. It also carries a data source, a priority and an optional time
 * window. Constructors chain toward the full one, filling in the regular data source and a
 * priority from the user context.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;
import java.util.Collection;
import java.util.Map;

public class LastDataPointRequest implements Serializable {
    private static final long serialVersionUID = 732099058852761957L;
    public final FsdbDataSource fsdbDataSource;
	public final FsdbConstants.Priority priority;
	/**
	 * The map is kept by reference and not checked, so a null or empty map passes construction.
	 */
	public final Map<Integer, Collection<Integer>> mapResIdToMetricId;
	
	/**
	 * Both bounds start at 0 until setTimeRange runs.
	 */
	protected long startTime;
	protected long endTime;
	
	public LastDataPointRequest(final FsdbDataSource fsdbDataSource, final FsdbConstants.Priority priority, 
			final Map<Integer, Collection<Integer>> mapResIdToMetricId)
	{
		this.fsdbDataSource = fsdbDataSource;
		this.priority = priority;
		this.mapResIdToMetricId = mapResIdToMetricId;
	}
	
	public LastDataPointRequest(final FsdbConstants.Priority priority, final Map<Integer, Collection<Integer>> mapResIdToMetricId)
	{
		this(FsdbDataSource.fds_Regular, priority, mapResIdToMetricId);
	}
	
	public LastDataPointRequest(final Map<Integer, Collection<Integer>> mapResIdToMetricId)
	{
		this(MetricDataRequest.isUserRequest() ? FsdbConstants.Priority.High : FsdbConstants.Priority.Med, mapResIdToMetricId);
	} 
	
	public void setTimeRange(final long startTime, final long endTime) 
    {
        if (startTime < 0 || endTime < 0) 
        {
            throw new IllegalArgumentException("Start and end time values can't be less than zero");
        }
        // With endTime 0, any non-negative start is accepted. Otherwise start must not exceed end,
        // so (100, 50) throws.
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
}
