/*
 * Serializable summary of one metric on one resource. It holds the resource UUID, the MetricKey,
 * and alarming, KI and multimodal flags, all set by the constructor, plus an on-the-fly super
 * metric flag that the constructor does not take. Every field can be changed through a setter.
 */
package com.galvarex.alive.common.communication;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;
import java.util.UUID;

public class MetricShortInfo implements Serializable
{
	private static final long serialVersionUID = 4046092554189364317L;

	private UUID resourceUuid;
	
	private MetricKey metricKey;
	
	private boolean isAlarming;
	
	private boolean isKI;

	private boolean isMultimodal;

	private boolean isOnTheFlySuperMetric;

	public MetricShortInfo(UUID resourceUuid, MetricKey metricKey, boolean isAlarming, boolean isKI, boolean isMultimodal)
	{
		this.resourceUuid = resourceUuid;
		this.metricKey = metricKey;
		this.isAlarming = isAlarming;
		this.isKI = isKI;
		this.isMultimodal = isMultimodal;
	}

	/**
	 * Returns the same UUID that setResourceKeyUuid replaces, even though the two names differ.
	 */
	public UUID getResourceId()
	{
		return resourceUuid;
	}
	
	public void setResourceKeyUuid( UUID resourceUuid)
	{
		this.resourceUuid = resourceUuid;
	}
	
	public MetricKey getMetricKey()
	{
		return metricKey;
	}

	public void setMetricKey( MetricKey metricKey)
	{
		this.metricKey = metricKey;
	}

	public boolean isAlarming()
	{
		return isAlarming;
	}
	
	public void setAlarming( boolean isAlarming)
	{
		this.isAlarming = isAlarming;
	}
	
	public boolean isKI()
	{
		return isKI;
	}
	
	public void setKI( boolean isKI)
	{
		this.isKI = isKI;
	}	
	
	
	public boolean isMultimodal()
	{
		return isMultimodal;
	}

	public void setMultimodal(boolean isMultimodal)
	{
		this.isMultimodal = isMultimodal;
	}

	public boolean isOnTheFlySuperMetric()
	{
		return isOnTheFlySuperMetric;
	}

	/**
	 * The constructor does not take this flag, so it stays false until this setter is called.
	 */
	public void setOnTheFlySuperMetric(boolean onTheFlySuperMetric)
	{
		isOnTheFlySuperMetric = onTheFlySuperMetric;
	}
}
