/*
 * Describes one resource container: its key, an optional sub-container key, their localized names,
 * a metric key prefix, unit data, a display order, a model and three flags. The short constructor
 * sets only identity and prefix. The long one also sets unit data and display order. Model and the
 * flags start unset in both and are filled only through setters. Equality and hash codes come from
 * the prefix or from the two keys, as described on equals, so only those fields matter when
 * instances serve as map keys or set members.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public class ResourceContainerBase implements Serializable {

	private static final long serialVersionUID = 805756742021686176L;

	private String resourceContainerKey;

	private String localizedResourceContainerName;

	private String subResourceContainerKey;
	
	private String localizedSubResourceContainerName;
	
	private String metricKeyPrefix;

	private String unit;

	private String unitId;

	private UnitDefinition unitDefinition;

	private UnitDefinition physicalUnitDefinition;

	/**
	 * Null means no display order was given; the five-argument constructor leaves it null.
	 */
	private Integer displayOrder = null;
	
	private String model = null;
	
	/**
	 * These three flags default to false and change only through their setters, because neither
	 * constructor takes them.
	 */
	private boolean bufferSupported = false;
	
	private boolean computeFromUsableCapacityConsumer = false; 
	
    private boolean floorCR = false;
	
	/**
	 * Sets only the identity fields and the metric key prefix. Unit, unitId, both unit definitions
	 * and displayOrder stay null, for a caller such as ResourceContainerCapacity to fill through
	 * the setters.
	 */
	public ResourceContainerBase(String resourceContainerKeyParam, String localizedResourceContainerNameParam, 
			String subResourceContainerKeyParam, String localizedSubResourceContainerNameParam,
			String metricKeyPrefixParam) {
		this.resourceContainerKey = resourceContainerKeyParam;
		this.localizedResourceContainerName = localizedResourceContainerNameParam;
		this.subResourceContainerKey = subResourceContainerKeyParam;
		this.localizedSubResourceContainerName = localizedSubResourceContainerNameParam;
		this.metricKeyPrefix = metricKeyPrefixParam;
	}
	
	/**
	 * Sets every field except model and the three flags. displayOrder may be null.
	 */
	public ResourceContainerBase(String resourceContainerKey, String localizedResourceContainerName,
			String subResourceContainerKey, String localizedSubResourceContainerName, 
			String metricKeyPrefix, String unit, String unitId,
			UnitDefinition unitDefinition, UnitDefinition physicalUnitDefinition, Integer displayOrder) {
		
		this.resourceContainerKey = resourceContainerKey;
		this.localizedResourceContainerName = localizedResourceContainerName;
		this.subResourceContainerKey = subResourceContainerKey;
		this.localizedSubResourceContainerName = localizedSubResourceContainerName;
		this.metricKeyPrefix = metricKeyPrefix;
		this.unit = unit;
		this.unitId = unitId;
		this.unitDefinition = unitDefinition;
		this.physicalUnitDefinition = physicalUnitDefinition;
		this.displayOrder = displayOrder;
	}

	public String getResourceContainerKey() {
		return resourceContainerKey;
	}

	public void setResourceContainerKey(String resourceContainerKey) {
		this.resourceContainerKey = resourceContainerKey;
	}

	public String getLocalizedResourceContainerName() {
		return localizedResourceContainerName;
	}

	public void setLocalizedResourceContainerName(
			String localizedResourceContainerName) {
		this.localizedResourceContainerName = localizedResourceContainerName;
	}

	public String getSubResourceContainerKey() {
		return subResourceContainerKey;
	}

	public void setSubResourceContainerKey(String subResourceContainer) {
		this.subResourceContainerKey = subResourceContainer;
	}
	
	public String getLocalizedSubResourceContainerName() {
		return localizedSubResourceContainerName;
	}

	public void setLocalizedSubResourceContainerName(
			String localizedSubResourceContainerName) {
		this.localizedSubResourceContainerName = localizedSubResourceContainerName;
	}

	public String getMetricKeyPrefix() {
		return metricKeyPrefix;
	}

	public void setMetricKeyPrefix(String metricKeyPrefix) {
		this.metricKeyPrefix = metricKeyPrefix;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public UnitDefinition getUnitDefinition() {
		return unitDefinition;
	}

	public void setUnitDefinition(UnitDefinition unitDefinition) {
		this.unitDefinition = unitDefinition;
	}
	
	public UnitDefinition getPhysicalUnitDefinition() {
		return physicalUnitDefinition;
	}

	public void setPhysicalUnitDefinition(UnitDefinition physicalUnitDefinition) {
		this.physicalUnitDefinition = physicalUnitDefinition;
	}

	public Integer getDisplayOrder() {
		return displayOrder;
	}

	public void setDisplayOrder(Integer displayOrder) {
		this.displayOrder = displayOrder;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public boolean isBufferSupported() {
		return bufferSupported;
	}

	public void setBufferSupported(boolean bufferSupported) {
		this.bufferSupported = bufferSupported;
	}

	public boolean isComputeFromUsableCapacityConsumer() {
		return computeFromUsableCapacityConsumer;
	}

	public void setComputeFromUsableCapacityConsumer(
			boolean computeFromUsableCapacityConsumer) {
		this.computeFromUsableCapacityConsumer = computeFromUsableCapacityConsumer;
	}
	
	public boolean isFloorCR() {
		return floorCR;
	}

	/**
	 * Takes a boxed Boolean so that a null input becomes false instead of failing on unboxing.
	 */
	public void setFloorCR(Boolean floorCRParam) {
		this.floorCR = floorCRParam == null ? false : floorCRParam;
	}
	
	/**
	 * Compares by metricKeyPrefix when both containers have one, otherwise by
	 * resourceContainerKey and subResourceContainerKey.
	 */
	@Override
	public boolean equals(final Object object) {

		if (object == null) {
			return false;
		}

		if (object == this) {
			return true;
		}

		// Compares exact runtime classes, so a base instance and a subclass instance are never
		// equal, even with identical keys.
		if (object.getClass() != getClass()) {
			return false;
		}

		ResourceContainerBase ethalon = (ResourceContainerBase) object;

		EqualsBuilder builder = new EqualsBuilder();

		// For example, two containers whose prefixes are both cpu|a are equal even when their
		// container keys differ. If either prefix is null, the container and sub keys decide.
		// EqualsBuilder treats two nulls as equal, so cpu with a null sub key equals cpu with a
		// null sub key.
		if(getMetricKeyPrefix() == null || ethalon.getMetricKeyPrefix() == null) {
			builder.append(getResourceContainerKey(), ethalon.getResourceContainerKey());
			builder.append(this.getSubResourceContainerKey(), ethalon.getSubResourceContainerKey());
		} else {
			builder.append(getMetricKeyPrefix(), ethalon.getMetricKeyPrefix());
		}
		return builder.isEquals();
	}

	@Override
	public int hashCode() {

		// HashCodeBuilder needs an odd initial value and an odd multiplier, and 15 and 29 are both
		// odd. Changing them changes every hash code but not equality.
		HashCodeBuilder builder = new HashCodeBuilder(15, 29);

		// Uses only this object's prefix when it has one. Otherwise it uses the container and
		// sub-container keys, with nulls included in the hash.
		if(getMetricKeyPrefix() == null) {
			builder.append(getResourceContainerKey()).append(getSubResourceContainerKey());	
		} else {
			builder.append(getMetricKeyPrefix());
		}
		return builder.toHashCode();
	}
}
