/*
 * Holds the capacity data of one resource, identified by UUID, as a list of
 * ResourceContainerCapacity entries plus an optional recommended-size time remaining and its unit.
 * Two lookups walk that list in order. One matches by container key and metric name, the other by
 * container key and sub-container key. Both return null when the list was never set or nothing
 * matches.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.dataObject;

import com.vmware.vcops.platform.metric.unit.UnitDefinition;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

/**
 * class for maintaining the capacity data of resources
 */
public class ResourceCapacity implements Serializable {

	private static final long serialVersionUID = 1344125495379103928L;

	private UUID resourceUuid;

	private List<ResourceContainerCapacity> resourceContainerCapacityList;

	private Integer recommendedSizeTimeRemaining;
	
	private UnitDefinition recommendedSizeTimeRemainingUnitDefinition;

	public ResourceCapacity(final UUID resourceUidParam) {
		resourceUuid = resourceUidParam;
	}

	public UUID getResourceUuid() {
		return resourceUuid;
	}

	public void setResourceUuid(final UUID resourceUuidParam) {
		resourceUuid = resourceUuidParam;
	}

	public List<ResourceContainerCapacity> getResourceContainerCapacityList() {
		return resourceContainerCapacityList;
	}

	public void setResourceContainerCapacity(final List<ResourceContainerCapacity> resourceContainersCapacityParam) {
		resourceContainerCapacityList = resourceContainersCapacityParam;
	}

	public Integer getRecommendedSizeTimeRemaining() {
		return recommendedSizeTimeRemaining;
	}

	public void setRecommendedSizeTimeRemaining(
			Integer recommendedSizeTimeRemaining) {
		this.recommendedSizeTimeRemaining = recommendedSizeTimeRemaining;
	}
	
	public UnitDefinition getRecommendedSizeTimeRemainingUnitDefinition() {
		return recommendedSizeTimeRemainingUnitDefinition;
	}
	
	public void setRecommendedSizeTimeRemainingUnitDefinition(UnitDefinition unitDefinition) {
		this.recommendedSizeTimeRemainingUnitDefinition = unitDefinition;
	}

	/**
	 * Returns the first metric named capacityAttributeName in any container whose key equals
	 * resourceContainer, whatever its sub-container. A container with the right key but without
	 * that metric is skipped and the scan goes on. For example, with containers cpu/a lacking
	 * demand and cpu/b holding it, asking for cpu and demand returns the metric from cpu/b.
	 */
	public CapacityMetric getCapacityMetric(final String resourceContainer, final String capacityAttributeName) {
		final List<ResourceContainerCapacity> contCaps = getResourceContainerCapacityList();
		if (contCaps == null) {
			return null;
		}
		for (final ResourceContainerCapacity resourceContainerCapacity : contCaps) {

			// Calls equals on the stored key, so every container in the list needs a non-null
			// resourceContainerKey.
			if (resourceContainerCapacity.getResourceContainerKey().equals(resourceContainer)) {
				final CapacityMetric capacityMetric = resourceContainerCapacity.getKeyToCapacityMetricMap().get(
						capacityAttributeName);
				if (capacityMetric != null) {
					return capacityMetric;
				}
			}
		}
		return null;
	}

	public ResourceContainerCapacity getResourceContainerCapacity(final String resourceContainer, final String subResourceContainer) {
		final List<ResourceContainerCapacity> contCaps = getResourceContainerCapacityList();
		if (contCaps == null) {
			return null;
		}
		for (final ResourceContainerCapacity resourceContainerCapacity : contCaps) {

			final String targetSubResCont = resourceContainerCapacity.getSubResourceContainerKey();

			// A container without a sub key matches only a request whose subResourceContainer is
			// null. A container with a sub key needs an equal subResourceContainer. So asking for
			// cpu with null never returns cpu/a, and the search goes on to a plain cpu entry.
			if (targetSubResCont == null) {

				if (resourceContainerCapacity.getResourceContainerKey().equals(resourceContainer) && subResourceContainer == null) {
					return resourceContainerCapacity;
				}
			} else {
				if (resourceContainerCapacity.getResourceContainerKey().equals(resourceContainer) && targetSubResCont.equals(subResourceContainer)) {
					return resourceContainerCapacity;
				}
			}
		}
		return null;
	}

}
