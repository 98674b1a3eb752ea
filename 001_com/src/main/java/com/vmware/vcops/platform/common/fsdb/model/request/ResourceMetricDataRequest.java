/*
 * Describes a read of metric data across several resources, mapping each resource id to a set of
 * attribute ids. It also carries a time window, a sample cap, a cache bypass flag, a rollup and a
 * time zone. The main constructor validates every required input. The shorter ones fill in the
 * regular data source and a priority chosen by MetricDataRequest.isUserRequest. The setters
 * validate the time bounds and the sample cap.
 */
package com.vmware.vcops.platform.common.fsdb.model.request;

import com.vmware.vcops.platform.api.model.common.RollUpInfo;
import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

public class ResourceMetricDataRequest implements Serializable
{
    private static final long serialVersionUID = -4713774345429704093L;
	public final FsdbDataSource fsdbDataSource;
    private final FsdbConstants.Priority priority;
    /**
     * The map is held by reference, and getMapResIdToAttrId hands back that same map, so changes
     * by a caller reach it.
     */
    private final Map<Integer, Set<Integer>> mapResIdToAttrId;
    /**
     * Null until setRollupInfo is called, with no check on the value.
     */
    private RollUpInfo rollupInfo;
    private TimeZone timeZone;

    /**
     * Both start at 0, and setTimeRange is the only method that writes them.
     */
    private long startTime, endTime;
    private int maxSamples;
    private boolean skipFsdbCacheData = false;

    public ResourceMetricDataRequest(final FsdbDataSource fsdbDataSource, final FsdbConstants.Priority priority, 
    		final Map<Integer, Set<Integer>> mapResIdToAttrId)
    {
    	// Checks run in order: data source, then priority, then map. A null data source or
    	// priority raises NullPointerException with the given message, while a null or empty map
    	// raises IllegalArgumentException.
    	this.fsdbDataSource = Objects.requireNonNull(fsdbDataSource, "FsdbDataSource cannot be null");
        this.priority = Objects.requireNonNull(priority, "Priority cannot be null");
        if (mapResIdToAttrId == null || mapResIdToAttrId.isEmpty())
        {
            throw new IllegalArgumentException("mapResIdToAttrId cannot be null or empty");
        }
        this.mapResIdToAttrId = mapResIdToAttrId;
    }

    public ResourceMetricDataRequest(final FsdbConstants.Priority priority, final Map<Integer, Set<Integer>> mapResIdToAttrId)
    {
        this(FsdbDataSource.fds_Regular, priority, mapResIdToAttrId);
    }
    
    public ResourceMetricDataRequest(final FsdbDataSource fsdbDataSource, final Map<Integer, Set<Integer>> mapResIdToAttrId)
    {
        // High when the user context has a non-empty session id, otherwise Med.
        this(fsdbDataSource, MetricDataRequest.isUserRequest() ? FsdbConstants.Priority.High : FsdbConstants.Priority.Med, mapResIdToAttrId);
    }
    
    public ResourceMetricDataRequest(final Map<Integer, Set<Integer>> mapResIdToAttrId)
    {
        this(MetricDataRequest.isUserRequest() ? FsdbConstants.Priority.High : FsdbConstants.Priority.Med, mapResIdToAttrId);
    }

    public FsdbConstants.Priority getPriority()
    {
        return priority;
    }

    public Map<Integer, Set<Integer>> getMapResIdToAttrId()
    {
        return mapResIdToAttrId;
    }

    public RollUpInfo getRollupInfo()
    {
        return rollupInfo;
    }

    public void setRollupInfo(RollUpInfo rollupInfo)
    {
        this.rollupInfo = rollupInfo;
    }

    public long getStartTime()
    {
        return startTime;
    }

    public long getEndTime()
    {
        return endTime;
    }

    public void setTimeRange(long startTime, long endTime)
    {
        if (startTime < 0 || endTime < 0)
        {
            throw new IllegalArgumentException("Start and end time values can't be less than zero");
        }
        // An end of 0 skips the ordering check, so (300, 0) is kept while (300, 200) throws.
        if (endTime != 0 && startTime > endTime)
        {
            throw new IllegalArgumentException("End time can't be less than start time");
        }

        this.startTime = startTime;
        this.endTime = endTime;
    }

    public int getMaxSamples()
    {
        return maxSamples;
    }

    public void setMaxSamples(int maxSamples)
    {
        // Only negative values are rejected. Zero is accepted and is also the value before any
        // call.
        if (maxSamples < 0)
        {
            throw new IllegalArgumentException("Parameter maxSamples can't be less than 0");
        }

        this.maxSamples = maxSamples;
    }

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

    public boolean isSkipFsdbCacheData()
    {
        return skipFsdbCacheData;
    }

    public void setSkipFsdbCacheData(boolean skipFsdbCacheData)
    {
        this.skipFsdbCacheData = skipFsdbCacheData;
    }
}
