/*
 * One data point: a double value recorded at a timestamp for a metric key.
 */
package com.vmware.vcops.common.dto;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;

public class Metric implements Serializable {

	private static final long serialVersionUID = 1L;
	private MetricKey metricKey;
	private long timestamp;
	private double data;

	public Metric(MetricKey metricKey, long timestamp, double data) {
		this.metricKey = metricKey;
		this.timestamp = timestamp;
		this.data = data;
	}

	public MetricKey getMetricKey() {
		return metricKey;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public double getData() {
		return data;
	}

	@Override
	public int hashCode() {
		int hashcode = 11;
		hashcode = 51 * hashcode + (metricKey == null ? 0 : metricKey.hashCode());
		// Folds the 64-bit timestamp into an int by XORing its high and low halves, as
		// Long.hashCode does.
		hashcode = 51 * hashcode + (int) (timestamp ^ (timestamp >>> 32));
		return hashcode;
	}

	@Override
	public boolean equals(Object that) {
		if (this == that) {
			return true;
		}
		if (that == null) {
			return false;
		}
		if (!(that instanceof Metric)) {
			return false;
		}
		Metric o = (Metric) that;
		// Data is ignored, so readings of one key at one timestamp are equal whatever their
		// values; a null key matches only a null key.
		return (metricKey != null ? metricKey.equals(o.metricKey) : o.metricKey == null) && timestamp == o.timestamp;
	}
}
