/*
 * Carries the result of a placement run: an array of placement groups and the id of the policy
 * that applied. It also keeps three deprecated fields. Every accessor returns or stores the
 * reference it is given, so the array and map are shared with the caller. toString prints the
 * effective policy id and then each group's own text, one after another.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PlacementOutput implements Serializable {
	
	private static final long serialVersionUID = 1L;
	private PlacementGroupOutput[] placementGroups;
	private UUID effectivePolicyUuid;
	/**
	 * Starts as an empty HashMap, so the getter returns null only if a caller has set null.
	 */
	@Deprecated
	private Map<UUID, UUID> resourceToPolicyIdMap = new HashMap<UUID, UUID>();
	@Deprecated
	private boolean isTargetPoolsOfDifferentPolices;
	@Deprecated
	private UUID defaultPolicyUuid;

	public PlacementGroupOutput[] getPlacementGroups() {
		return placementGroups;
	}

	public void setPlacementGroups(PlacementGroupOutput[] placementGroups) {
		this.placementGroups = placementGroups;
	}

	public UUID getEffectivePolicyUuid() {
		return effectivePolicyUuid;
	}

	public void setEffectivePolicyUuid(UUID effectivePolicyUuid) {
		this.effectivePolicyUuid = effectivePolicyUuid;
	}

	@Deprecated
	public Map<UUID, UUID> getResourceToPolicyIdMap() {
		return resourceToPolicyIdMap;
	}

	@Deprecated
	public void setResourceToPolicyIdMap(Map<UUID, UUID> resourceToPolicyIdMap) {
		this.resourceToPolicyIdMap = resourceToPolicyIdMap;
	}

	@Deprecated
	public boolean isTargetPoolsOfDifferentPolices() {
		return isTargetPoolsOfDifferentPolices;
	}

	@Deprecated
	public void setTargetPoolsOfDifferentPolices(
			boolean isTargetPoolsOfDifferentPolices) {
		this.isTargetPoolsOfDifferentPolices = isTargetPoolsOfDifferentPolices;
	}

	@Deprecated
	public UUID getDefaultPolicyUuid() {
		return defaultPolicyUuid;
	}

	@Deprecated
	public void setDefaultPolicyUuid(UUID defaultPolicyUuid) {
		this.defaultPolicyUuid = defaultPolicyUuid;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("\nEffective target pool policy id = ")
				.append(effectivePolicyUuid);
		sb.append("\nPlacement groups\n");
		// A null group array prints only the header. The deprecated fields are never printed.
		if (placementGroups != null) {
			// Groups are appended with no separator, so any line break between them must come from
			// each group's own text.
			for (PlacementGroupOutput group : placementGroups) {
				sb.append(group);
			}

		}

		return sb.toString();
	}

}
