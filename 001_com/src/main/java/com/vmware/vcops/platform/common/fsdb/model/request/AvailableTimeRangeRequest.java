/*
 * Asks for the time range held for one metric id under a data source and a priority. Each shorter
 * constructor fills in one default and delegates: first the priority from the user context, then
 * the regular data source.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;

public class AvailableTimeRangeRequest implements Serializable{
	private static final long serialVersionUID = 7855856067602508046L;
	public final FsdbDataSource fsdbDataSource;
	public final FsdbConstants.Priority priority;
	public final long metricId;
	
	public AvailableTimeRangeRequest(final FsdbDataSource fsdbDataSource, 
			final FsdbConstants.Priority priority, final long metricId)
	{
		this.fsdbDataSource = fsdbDataSource;
		this.priority = priority;
		this.metricId = metricId;
	}
	
	public AvailableTimeRangeRequest(final FsdbConstants.Priority priority, final long metricId)
	{
		this(FsdbDataSource.fds_Regular, priority, metricId);
	}
	
	public AvailableTimeRangeRequest(final long metricId)
	{
		// Requests made with a user session get High, and all others get Med.
		this(MetricDataRequest.isUserRequest() ? FsdbConstants.Priority.High : FsdbConstants.Priority.Med, metricId);
	}
}
