/*
 * Immutable carrier of settings for a transform over metric data: a start time, an interval size,
 * a filter type name, the capacity metric keys to work on, percent and standard-deviation
 * thresholds, and a flag for compressing stats. The single constructor sets every field, and the
 * getters only read them back.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.Set;

public class DTTransformParam implements Serializable {

	private static final long	serialVersionUID	= 1L;
	private long											startTime;
	private int												intervalSize;
	private String										dtTransformFilterTypeName;
	/**
	 * The caller's set is stored and returned by reference, so later changes the caller makes to
	 * it show through getCapacityMetricKeys.
	 */
	private Set<MetricKey>						capacityMetricKeys;
	private double										percentThreshold	= 10.0;
	private double										stdDevThreshold		= 0.1;
	private boolean										compressStats			= true;

	public DTTransformParam(long startTime, int intervalSize, String dtTransformFilterTypeName, Set<MetricKey> capacityMetricKeys,
			double percentThreshold, double stdDevThreshold, boolean compressStats) {
		this.startTime = startTime;
		this.intervalSize = intervalSize;
		this.dtTransformFilterTypeName = dtTransformFilterTypeName;
		this.capacityMetricKeys = capacityMetricKeys;
		this.percentThreshold = percentThreshold;
		this.stdDevThreshold = stdDevThreshold;
		this.compressStats = compressStats;
	}

	public long getStartTime() {
		return startTime;
	}

	public int getIntervalSize() {
		return intervalSize;
	}

	public String getDtTransformFilterTypeName() {
		return dtTransformFilterTypeName;
	}

	public Set<MetricKey> getCapacityMetricKeys() {
		return capacityMetricKeys;
	}

	public double getPercentThreshold() {
		return percentThreshold;
	}

	public double getStdDevThreshold() {
		return stdDevThreshold;
	}

	public boolean isCompressStats() {
		return compressStats;
	}

}
