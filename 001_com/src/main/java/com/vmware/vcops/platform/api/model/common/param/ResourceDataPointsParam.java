/*
 * Describes a data point query over a set of resources for metric keys, attribute keys or both,
 * with an optional rollup, time zone, time range and sample cap. The full constructor checks the
 * required sets. It then passes the other values through the same setters callers use later, so
 * the range and cap rules hold at construction and after it. Zero is accepted for the start, the
 * end and the cap; the three-argument constructor passes those zeros.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.common.RollUpInfo;
import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;
import com.vmware.vcops.platform.common.AttributeKey;

import java.io.Serializable;
import java.util.Date;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

/**
 * Parameters for retrieving a set of data points for the specified
 * resource UUIDs and metric keys within the specified time range.
 */
@SuppressWarnings("unused")
public class ResourceDataPointsParam implements Serializable {

    private static final long serialVersionUID = -7705264251016119874L;
	/**
	 * Defaults to the regular data source and can be reassigned directly.
	 */
	public FsdbDataSource fsdbDataSource = FsdbDataSource.fds_Regular;
    public final Set<UUID> resourceUuids;
    public final Set<MetricKey> metricKeys;
    public final Set<AttributeKey> attrKeys;
    private RollUpInfo rollupInfo;
    private TimeZone timeZone;
    private long startTime;
    private long endTime;
    private int maxSamples;
    private boolean activeMetricsOnly;

    public ResourceDataPointsParam(Set<UUID> resourceUuids, Set<MetricKey> metricKeys, Set<AttributeKey> attrKeys) {
    	// Passes zero for start, end and cap and null for rollup and time zone, which the setters
    	// accept.
    	this(resourceUuids, metricKeys, attrKeys, null, null, 0, 0, 0);
	}
    
    public ResourceDataPointsParam(Set<UUID> resourceUuids, Set<MetricKey> metricKeys, Set<AttributeKey> attrKeys, RollUpInfo rollupInfo, TimeZone timeZone, long startTime, long endTime, int maxSamples) {
		super();
		if (resourceUuids == null) {
			throw new IllegalArgumentException("Parameter resourceUuids is null");
		}
	
		// Either key set may be null, but not both.
		if (metricKeys == null && attrKeys == null) {
			throw new IllegalArgumentException("Parameters metricKeys and attrKeys can not be null at the same time");
		}
		
		this.resourceUuids = resourceUuids;
		this.metricKeys = metricKeys;
		this.attrKeys = attrKeys;
		setRollupInfo(rollupInfo);
		setTimeZone(timeZone);
		setTimeRange(startTime, endTime);
		setMaxSamples(maxSamples);
	}

	public RollUpInfo getRollupInfo() {
		return rollupInfo;
	}

	public void setRollupInfo(RollUpInfo rollupInfo) {
		this.rollupInfo = rollupInfo;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setTimeRange(long startTime, long endTime) {
		// Negative times are rejected before the order check.
		if (startTime < 0 || endTime < 0) {
			throw new IllegalArgumentException("Start and end time values can't be less than zero");
		}
		
		// An end time of zero skips the order check. Example: start 5000 with end 0 is accepted,
		// while start 5000 with end 4000 is rejected.
		if (endTime != 0 && startTime > endTime) {
			throw new IllegalArgumentException("End time can't be less than start time");
		}
		
		this.startTime = startTime;
		this.endTime = endTime;
	}

	public int getMaxSamples() {
		return maxSamples;
	}
	
	public void setMaxSamples(int maxSamples) {
		// Zero is allowed; only negatives are rejected.
		if (maxSamples < 0) {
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
	
	/**
	 * The flag is false unless this is called, since no constructor sets it.
	 */
	public void setReturnActiveMetricsOnly(boolean activeOnly) {
		this.activeMetricsOnly = activeOnly;
	}

	public boolean isActiveMetricsOnly() {
		return this.activeMetricsOnly;
	}
	
	@Override
	public String toString() {
		// Zero times print as NA instead of a date; the time zone, sample cap, data source and
		// active-only flag are left out.
		return "ResourceDataPointsParam [resourceUuids=" + resourceUuids + ", metricKeys=" + metricKeys + ", attrKeys=" + attrKeys + ", rollupInfo=" + rollupInfo + ", startTime=" + (startTime > 0 ? new Date(startTime) : "NA") + ", endTime=" + (endTime > 0 ? new Date(endTime) : "NA") + "]";
	}
}
