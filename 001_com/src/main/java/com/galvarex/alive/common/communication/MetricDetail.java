/*
 * Serializable holder for one metric of a resource, keyed by MetricKey. It carries either a
 * numeric value and timestamp, a string value, or localized names, plus threshold bounds, event
 * class and subclass, and KPI and alarming flags. Each of the three constructors fills a different
 * subset and leaves the rest null or false, and update copies a newer reading into an existing
 * instance.
 */
package com.galvarex.alive.common.communication;

import com.galvarex.alive.common.adapter3.MetricKey;

import java.io.Serializable;

public class MetricDetail implements Serializable
{

	private static final long serialVersionUID = 8168775479453638366L;
	private MetricKey metricKey;
	private String locName;
	private String locFullName;
	private Double dtMin;
	private Double dtMax;
	private Double value;
	private Long timestamp;
	private String stringValue;
	private Integer eventClass;
	private Integer eventSubClass;
	/**
	 * Starts as false, but the second constructor overwrites it with whatever it is given,
	 * including null.
	 */
	private Boolean isKpi = false;
	/**
	 * Stays false unless the second constructor sees both event class and subclass, a setter
	 * changes it, or update copies it.
	 */
	private Boolean isAlarming = false;
	
	public MetricDetail(MetricKey metricKey, String locName, String locFullName)
	{
		this.metricKey = metricKey;
		this.locName = locName;
		this.locFullName = locFullName;
	}
	
	public MetricDetail(MetricKey metricKey, Double value, Long timestamp, Double dtMin, Double dtMax, Integer eventClass, Integer eventSubClass, Boolean isKpi ){
		this.metricKey = metricKey;
		this.dtMin = dtMin;
		this.dtMax = dtMax;
		this.value = value;
		this.timestamp = timestamp;
		this.isKpi = isKpi;
		this.eventClass = eventClass;
		this.eventSubClass = eventSubClass;
		// This is the only place alarming is derived: eventClass 3 with eventSubClass 1 sets it
		// true, while a null in either leaves it false.
		if (eventClass != null && eventSubClass != null)
		{
			isAlarming = true;
		}
	}

	public MetricDetail(MetricKey metricKey, Double value, Long timestamp, String stringValue){
		this.metricKey = metricKey;
		this.value = value;
		this.timestamp = timestamp;
		this.stringValue = stringValue;
	}

	public Integer getEventClass()
	{
		return eventClass;
	}

	public void setEventClass(Integer eventClass)
	{
		this.eventClass = eventClass;
	}


	public Integer getEventSubClass()
	{
		return eventSubClass;
	}

	public void setEventSubClass(Integer eventSubClass)
	{
		this.eventSubClass = eventSubClass;
	}

	public Boolean isKpi()
	{
		return isKpi;
	}
	
	public void setKpi(Boolean isKpi)
	{
		this.isKpi = isKpi;
	}
	
	public Boolean isAlarming()
	{
		return isAlarming;
	}

	public Double getDtMin()
	{
		return dtMin;
	}

	public void setDtMin(Double dtMin)
	{
		this.dtMin = dtMin;
	}

	public Double getDtMax()
	{
		return dtMax;
	}

	public void setDtMax(Double dtMax)
	{
		this.dtMax = dtMax;
	}

	public Double getValue()
	{
		return value;
	}

	/**
	 * Truncates toward zero through Double.intValue, so 7.9 gives 7 and -7.9 gives -7; a null
	 * value yields null.
	 */
	public Integer getIntValue()
	{
		return (value != null) ? value.intValue() : null;
	}

	public void setValue(Double value) {
		this.value = value;
	}

	public Long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(Long timestamp){
		this.timestamp = timestamp;
	}

	public String getStringValue()
	{
		return stringValue;
	}

	public void setStringValue(String stringValue)
	{
		this.stringValue = stringValue;
	}

	public Boolean getIsKpi()
	{
		return isKpi;
	}

	public void setIsKpi(Boolean isKpi)
	{
		this.isKpi = isKpi;
	}

	public Boolean getIsAlarming()
	{
		return isAlarming;
	}

	public void setIsAlarming(Boolean isAlarming)
	{
		this.isAlarming = isAlarming;
	}

	public String getLocName()
	{
		return locName;
	}

	public String getLocFullName()
	{
		return locFullName;
	}

	public MetricKey getMetricKey()
	{
		return metricKey;
	}
	
	public void setMetricKey(MetricKey metricKey) {
		this.metricKey = metricKey;
	}
	
	/**
	 * Copies the reading fields from the given detail: value, timestamp, event class and subclass,
	 * bounds, and the KPI and alarming flags. The key, localized names and string value stay as
	 * they are, and a null argument changes nothing.
	 */
	public void update( MetricDetail metricDetail)
	{
		if ( metricDetail != null)
		{
			// Checked only when assertions are enabled; otherwise a detail with a different key is
			// copied without complaint.
			assert(metricKey.equals(metricDetail.metricKey));
			this.value = metricDetail.value;
			this.timestamp = metricDetail.timestamp;
			this.eventClass = metricDetail.eventClass;
			this.eventSubClass = metricDetail.eventSubClass;
			this.dtMin = metricDetail.dtMin;
			this.dtMax = metricDetail.dtMax;
			this.isKpi = metricDetail.isKpi;
			this.isAlarming = metricDetail.isAlarming;
		}
	}

	public void setLocName(String locName)
	{
		this.locName = locName;
	}

	public void setLocFullName(String locFullName)
	{
		this.locFullName = locFullName;
	}
}
