/*
 * Holds one named capacity value with its metric key, localized name, unit, unit id and base time,
 * and can be serialized. The constructor sets only the name and the value. The other fields stay
 * null or 0 until their setters are called.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;

public class CapacityMetric implements Serializable {

	private static final long serialVersionUID = 5249460504129292353L;


	private String capacityMetricName;

	private String metricKeyStr;

	private String localizedMetricName; 

	private double value;

	private long baseTime;

	private String unit;

	private String unitId;

	/**
	 * Marked transient, so it is not serialized and reads as null after deserialization. The unit
	 * and unitId strings are serialized.
	 */
	private transient UnitDefinition unitDefinition;

	/**
	 * ResourceContainerCapacity.addCapacityMetric uses the name given here as the map key.
	 * Changing the name later through setCapacityMetricName does not re-key a map entry that
	 * already exists.
	 */
	public CapacityMetric(final String capacityAttributeName, final double capcityMetricValue) {
		capacityMetricName = capacityAttributeName;
		value = capcityMetricValue;
	}

	public String getCapacityMetricName() {
		return capacityMetricName;
	}

	public void setCapacityMetricName(final String capacityAttributeName) {
		this.capacityMetricName = capacityAttributeName;
	}

	public String getMetricKeyStr() {
		return metricKeyStr;
	}

	public void setMetricKeyStr(final String metricKeyStr) {
		this.metricKeyStr = metricKeyStr;
	}

	public String getLocalizedMetricName() {
		return localizedMetricName;
	}

	public void setLocalizedMetricName(final String menuDisplayName) {
		this.localizedMetricName = menuDisplayName;
	}

	public double getValue() {
		return value;
	}

	public void setValue(final double metricValue) {
		this.value = metricValue;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(final String unit) {
		this.unit = unit;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(final String unitId) {
		this.unitId = unitId;
	}

	public long getBaseTime() {
		return baseTime;
	}

	public void setBaseTime(long baseTime) {
		this.baseTime = baseTime;
	}

	public UnitDefinition getUnitDefinition() {
		return unitDefinition;
	}

	public void setUnitDefinition(UnitDefinition unitDefinition) {
		this.unitDefinition = unitDefinition;
	}
}
