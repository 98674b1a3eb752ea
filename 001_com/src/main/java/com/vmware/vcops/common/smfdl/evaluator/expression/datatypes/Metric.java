package com.vmware.vcops.common.smfdl.evaluator.expression.datatypes;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.util.Objects;

/**
 * Reference to a metric of the resource under evaluation. The value itself is looked up in the
 * evaluation context by the key.
 */
public final class Metric implements ResourceData
{
	private static final long serialVersionUID = -1735394839244066046L;

	private final MetricKey key;

	public Metric(MetricKey key)
	{
		this.key = key;
	}

	public MetricKey getKey()
	{
		return key;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof Metric && Objects.equals(((Metric) o).key, key);
	}

	@Override
	public int hashCode()
	{
		return Objects.hashCode(key);
	}

	@Override
	public String toString()
	{
		return "Metric{" + key + '}';
	}
}
