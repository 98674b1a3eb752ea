/*
 * An immutable sample: a full metric path with one value and its timestamp, passed to write() and
 * queued for processing.
 */
package com.vmware.vcops.monitoring;

import java.io.Serializable;

public final class SelfMetricValue implements Serializable {
	private static final long serialVersionUID = -3446276031388916572L;

	public final String metricFullPath;
	public final double value;
	public final long timestamp;
	
	public SelfMetricValue(final String metricFullPath, final double value, final long timestamp) {
		// This check runs only when assertions are enabled.
		assert null != metricFullPath;
		this.metricFullPath = metricFullPath; 
		this.value = value;
		this.timestamp = timestamp;
	}
}
