/*
 * Validated request for metric data points of a set of resources, built in one of two modes: a
 * time window, where maxSamples is 0, or a sample count, where both times are 0. Both constructors
 * run checkParams, which throws IllegalArgumentException on bad input, while fsdbDataSource and
 * roundDataPoints stay mutable after construction.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.platform.api.model.fsdb.FsdbDataSource;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class DataPointsParam implements Serializable {

	private static final long serialVersionUID = -8831615438285349247L;

	/**
	 * Controls what datastore you want to retrieve the data points for metric keys from.
	 * 
	 * Default value is 'fds_Regular'.
	 */
	public FsdbDataSource fsdbDataSource = FsdbDataSource.fds_Regular;

	public final Set<UUID> resourceUuids;
	public final Set<MetricKey> metricKeys;
	public final long startTime;
	public final long endTime;
	public final int maxSamples;
	public boolean roundDataPoints = true;

	public DataPointsParam(Set<UUID> resourceUuids, Set<MetricKey> metricKeys, long startTime, long endTime) {
		checkParams(resourceUuids, startTime, endTime);

		this.metricKeys = metricKeys;
		this.startTime = startTime;
		this.endTime = endTime;
		this.resourceUuids = resourceUuids;
		maxSamples = 0;
	}

	public DataPointsParam(Set<UUID> resourceUuids, Set<MetricKey> metricKeys, int maxSamples) {
		// The times are set to 0 before checkParams runs, so the window checks always pass in this
		// mode and the check only guards resourceUuids.
		startTime = 0;
		endTime = 0;
		checkParams(resourceUuids, startTime, endTime);
		this.metricKeys = metricKeys;
		this.resourceUuids = resourceUuids;
		if (maxSamples < 0) {
			throw new IllegalArgumentException("Parameter maxSamples is equal or less than 0");
		}
		this.maxSamples = maxSamples;
	}

	/**
	 * Rejects a null or empty resource set, any negative time, and a window whose start is after
	 * its end; equal times pass, so 0 and 0 is valid while 100 and 50 throws. metricKeys is never
	 * checked and may be null.
	 */
	private void checkParams(Set<UUID> resourceUuids, long startTime, long endTime) {
		if (resourceUuids == null) {
			throw new IllegalArgumentException("Parameter resourceUuids is null");
		}
		if (resourceUuids.isEmpty()) {
			throw new IllegalArgumentException("Parameter resourceUuids is empty");
		}
		if ((startTime < 0) || (endTime < 0)) {
			throw new IllegalArgumentException("Start and end time values can't be less than zero");
		}
		if (startTime > endTime) {
			throw new IllegalArgumentException("End time can't be less than start time");
		}
	}
}
