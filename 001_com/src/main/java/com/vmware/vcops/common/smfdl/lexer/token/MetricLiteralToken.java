package com.vmware.vcops.common.smfdl.lexer.token;

import com.galvarex.alive.common.adapter3.MetricKey;

/** A metric literal is a symbol referencing a metric. */
public class MetricLiteralToken extends LiteralToken
{
	private final MetricKey metricKey;
	/**
	 * The key is stored as given; this constructor does not reject null.
	 */
	public MetricLiteralToken(MetricKey metricKey, int startPosition)
	{
		super(startPosition);
		this.metricKey = metricKey;
	}
	public MetricKey getMetricKey() { return metricKey; }
}
