/*
 * Describes one allowed self-monitored metric by its full path key and how its samples are
 * combined, and splits '|'-separated paths into group and metric names. Equality and hashing use
 * only key and type, so two metrics that differ only in resetAggregateValue are equal.
 */
package com.vmware.vcops.monitoring;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public final class SelfMetric {
	public enum CalculationType {VALUE, COUNT, AVERAGE, MIN, MAX, SUM};

	public final String key;
	public final CalculationType type;
	/**
	 * When false, read() carries the aggregate's value and count over instead of starting from
	 * zero.
	 */
	public final boolean resetAggregateValue;

    public SelfMetric(final String key, final CalculationType type) {
		this.key = key;
		this.type = type;
		this.resetAggregateValue = true;
	}

    public SelfMetric(final String key, final CalculationType type, final boolean resetAggregateValue) {
        this.key = key;
        this.type = type;
        this.resetAggregateValue = resetAggregateValue;
    }

    /**
     * Splitting "Group|Sub|Name" gives "Name" and "Threads" gives "Threads"; trailing empty parts
     * are dropped, so "a|" yields "a".
     */
    public static String getMetricFromFullPath(String metricFullPath) {
		assert null != metricFullPath;
		
		final String[] metricPathNodes = metricFullPath.split("\\|");

		return (metricPathNodes.length > 1) ? metricPathNodes[metricPathNodes.length-1] : metricPathNodes[0]; 
	}
	
	/**
	 * "Group|Sub|Name" gives "Group"; a path without '|' or an empty path gives "".
	 */
	public static String getGroupFromFullPath(final String metricFullPath) {
		assert null != metricFullPath;
		
		final String[] metricPathNodes = metricFullPath.split("\\|");

		return (metricPathNodes.length > 1) ? metricPathNodes[0] : ""; 
	}

	public final boolean isAggregate() {
		return this.type != CalculationType.VALUE;
	}

	@Override
	public boolean equals(final Object object) {
		if (object == this) {
			return true;
		}
		
		if (!(object instanceof SelfMetric)) {
			return false;
		}
		
		final SelfMetric metric = (SelfMetric) object;
		
		return new EqualsBuilder().append(this.key, metric.key).append(this.type, metric.type).isEquals();
    }

	@Override
	public int hashCode() {
        final HashCodeBuilder builder = new HashCodeBuilder();
        return builder.append(this.key).append(this.type).toHashCode();
	}
}
