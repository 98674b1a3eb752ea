/*
 * Request parameters for finding placement targets: the candidate UUIDs to place, the kind of
 * target to look for, the UUIDs to search within, and whether the analysis is short-term. Setters
 * store the given list references directly, and toString prints all four values.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.List;
import java.util.UUID;

public class PlacementTargetInput implements Serializable {
	private static final long serialVersionUID = 1L;
	private List<UUID> placementCandidates;
	private PlacementTargetType targetType;
	private List<UUID> targetSearchSpace;
	/**
	 * HOST is the only constant, so it is the only non-null target type.
	 */
	public enum PlacementTargetType {
		HOST;
	}

	/**
	 * Defaults to false, so a new input asks for short-term analysis only after the setter is
	 * called with true.
	 */
	private boolean isShortTermAnalysis = false;

	public List<UUID> getPlacementCandidates() {
		return placementCandidates;
	}

	public void setPlacementCandidates(List<UUID> placementCandidates) {
		this.placementCandidates = placementCandidates;
	}

	public PlacementTargetType getTargetType() {
		return targetType;
	}

	public void setTargetType(PlacementTargetType targetType) {
		this.targetType = targetType;
	}

	public List<UUID> getTargetSearchSpace() {
		return targetSearchSpace;
	}

	public void setTargetSearchSpace(List<UUID> targetSearchSpace) {
		this.targetSearchSpace = targetSearchSpace;
	}

	public boolean isShortTermAnalysis() {
		return isShortTermAnalysis;
	}

	public void setShortTermAnalysis(boolean isShortTermAnalysis) {
		this.isShortTermAnalysis = isShortTermAnalysis;
	}


	@Override
	public String toString() {
		return "PlacementTargetInput [isShortTermAnalysis="
				+ isShortTermAnalysis + ", placementCandidates="
				+ placementCandidates + ", targetSearchSpace="
				+ targetSearchSpace + ", targetType=" + targetType + "]";
	}

}
