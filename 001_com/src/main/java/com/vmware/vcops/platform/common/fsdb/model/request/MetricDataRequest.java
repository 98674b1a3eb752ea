/*
 * Describes a read of metric data for one resource: the metric ids, a time window, a sample cap, a
 * cache bypass flag, a rollup and a time zone. All the other constructors chain into the
 * four-argument one. They supply the regular data source and, when no priority is given, High for
 * a user session and Med otherwise. The single-metric constructors derive the resource id from the
 * metric id. isUserRequest is static and also supplies that default priority for the sibling
 * request types.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.galvarex.alive.common.util.CommonUtils;
import com.vmware.vcops.platform.api.UserContext;
import com.vmware.vcops.platform.api.UserContextHolder;
import com.vmware.vcops.platform.api.model.common.RollUpInfo;
import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;
import java.util.TimeZone;

import org.apache.commons.lang.StringUtils;

public class MetricDataRequest implements Serializable
{
    private static final long serialVersionUID = 3657311904779987542L;
    public final FsdbDataSource fsdbDataSource;
    public final FsdbConstants.Priority priority;
    public final int resourceId;
    
    /**
     * The array is kept by reference, and getMetricIds returns that same array, so edits from
     * either side are shared.
     */
    private long[] metricIds;
    private long startTime;
    private long endTime;
    /**
     * Stored as given with no range check, and 0 until set.
     */
    private int maxSamples;
    private boolean skipFsdbCacheData;
    private RollUpInfo rollupInfo;
    private TimeZone timeZone;
    
    public MetricDataRequest(final FsdbConstants.Priority priority, final int resourceId, final long[] metricIds)
    {
        this(FsdbDataSource.fds_Regular, priority, resourceId, metricIds);
    }
    
    public MetricDataRequest(final FsdbDataSource fsdbDataSource, final int resourceId, final long[] metricIds)
    {
        this(fsdbDataSource, isUserRequest() ? FsdbConstants.Priority.High : FsdbConstants.Priority.Med, resourceId, metricIds);
    }

    public MetricDataRequest(final int resourceId, final long[] metricIds)
    {
        this(isUserRequest() ? FsdbConstants.Priority.High : FsdbConstants.Priority.Med, resourceId, metricIds);
    }

    public MetricDataRequest(final FsdbDataSource fsdbDataSource, final FsdbConstants.Priority priority, final int resourceId, final long[] metricIds)
    {
        this.fsdbDataSource = fsdbDataSource;
        this.priority = priority;
        this.resourceId = resourceId;
        this.metricIds = metricIds;
    }
    
    public MetricDataRequest(final FsdbDataSource fsdbDataSource, final long metricId)
    {
        // The resource id comes from CommonUtils.getResourceId, and the metric id is wrapped in a
        // one-element array.
        this(fsdbDataSource, CommonUtils.getResourceId(metricId), new long[]{metricId});
    }

    public MetricDataRequest(final long metricId)
    {
        this(CommonUtils.getResourceId(metricId), new long[]{metricId});
    }
    
    /**
     * Returns true only when UserContextHolder.get returns a context whose session id is neither
     * null nor empty. A missing context, or one with an empty session id, yields false, and those
     * requests get Med priority.
     */
    public static boolean isUserRequest()
    {
        if (UserContextHolder.get() != null)
        {
            final UserContext ctx = UserContextHolder.get();
            if (!StringUtils.isEmpty(ctx.getSessionId()))
            {
                return true;
            }
        }
        
        return false;
    }

    public long[] getMetricIds()
    {
        return metricIds;
    }
    
    public void setMetricIds(long[] metricIds)
    {
        this.metricIds = metricIds;
    }
    
    public void setTimeRange(final long startTime, final long endTime) 
    {
        if (startTime < 0 || endTime < 0) 
        {
            throw new IllegalArgumentException("Start and end time values can't be less than zero");
        }
        // An end of 0 disables the ordering check, so (1000, 0) is stored while (1000, 999)
        // throws.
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
    
    public int getMaxSamples()
    {
        return maxSamples;
    }
    
    public void setMaxSamples(final int maxSamples)
    {
        this.maxSamples = maxSamples;
    }

    public boolean isSkipFsdbCacheData()
    {
        return skipFsdbCacheData;
    }

    public void setSkipFsdbCacheData(boolean skipFsdbCacheData)
    {
        this.skipFsdbCacheData = skipFsdbCacheData;
    }
    
    public RollUpInfo getRollupInfo()
    {
        return rollupInfo;
    }

    public void setRollupInfo(RollUpInfo rollupInfo)
    {
        this.rollupInfo = rollupInfo;
    }
    
	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}
    
}
