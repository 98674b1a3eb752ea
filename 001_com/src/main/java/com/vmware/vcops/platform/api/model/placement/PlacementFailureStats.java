/*
 * Records why a placement run could not place or move consumers, as thirteen independent boolean
 * flags plus two maps: one from a PlacementFailureReason to the set of consumers that failed for
 * it, and one from a UUID to a list of failed move attempts. Callers fill these through setters or
 * through the live maps the getters return. They then ask containsSpecificPlacementFlag and
 * containsSpecificConsumerFailureReasons whether any cause was recorded. Both maps start empty,
 * and the shown setters never store null into them, so the lookups here need no null guard.
 */
package com.vmware.vcops.platform.api.model.placement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

/**
 * Placement failure reason for per provider and per consumer
 */
public class PlacementFailureStats implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each flag defaults to false and is set on its own; no setter touches another flag, so
	 * several can be true at once.
	 */
	private boolean vraAdapterNotCollecting;
	private boolean existsObjectsInaccessiblePerPermission;
	private boolean existsObjectsInaccessiblePerState;
	private boolean existProviderViolateDRSCondition;
	private boolean existSecondaryProviderViolateSDRSCondition;
	private boolean existsUnfixedTagViolation;
	private boolean notStressed;
	private boolean stressNotReducible;
	private boolean balanceThresholdReached;
	private boolean balanceNotImprovable;
	private boolean searchLimitReached;
	private boolean compatibilityCheckCntLimitReached;
	private boolean consolidationNotPossible;

	// Map from a PlacementFailureReason to the consumers that failed for it
	private Map<PlacementFailureReason, Set<PlacementObject>> failReasonToConsumersMap = new HashMap<>();

	// Failed move attempts keyed by UUID
	private Map<UUID, List<PlacementFailedMoveAttempt>> failedMoveAttempts = new HashMap<>();

	public boolean isVraAdapterNotCollecting() {
		return vraAdapterNotCollecting;
	}

	public void setVraAdapterNotCollecting(boolean vraAdapterNotCollecting) {
		this.vraAdapterNotCollecting = vraAdapterNotCollecting;
	}

	public boolean isExistsObjectsInaccessiblePerPermission() {
		return existsObjectsInaccessiblePerPermission;
	}

	public void setExistsObjectsInaccessiblePerPermission(boolean existsObjectsInaccessiblePerPermission) {
		this.existsObjectsInaccessiblePerPermission = existsObjectsInaccessiblePerPermission;
	}

	public boolean isExistsObjectsInaccessiblePerState() {
		return existsObjectsInaccessiblePerState;
	}

	public void setExistsObjectsInaccessiblePerState(boolean existsObjectsInaccessiblePerState) {
		this.existsObjectsInaccessiblePerState = existsObjectsInaccessiblePerState;
	}

	public boolean isExistProviderViolateDRSCondition() {
		return existProviderViolateDRSCondition;
	}

	public void setExistProviderViolateDRSCondition(boolean existProviderViolateDRSCondition) {
		this.existProviderViolateDRSCondition = existProviderViolateDRSCondition;
	}

	public boolean isExistSecondaryProviderViolateSDRSCondition() {
		return existSecondaryProviderViolateSDRSCondition;
	}

	public void setExistSecondaryProviderViolateSDRSCondition(boolean existSecondaryProviderViolateSDRSCondition) {
		this.existSecondaryProviderViolateSDRSCondition = existSecondaryProviderViolateSDRSCondition;
	}

	public boolean isExistsUnfixedTagViolation() {
		return existsUnfixedTagViolation;
	}

	public void setExistsUnfixedTagViolation(boolean existsUnfixedTagViolation) {
		this.existsUnfixedTagViolation = existsUnfixedTagViolation;
	}

	public boolean isNotStressed() {
		return notStressed;
	}

	public void setNotStressed(boolean notStressed) {
		this.notStressed = notStressed;
	}

	public boolean isStressNotReducible() {
		return stressNotReducible;
	}

	public void setStressNotReducible(boolean stressNotReducible) {
		this.stressNotReducible = stressNotReducible;
	}

	public boolean isBalanceThresholdReached() {
		return balanceThresholdReached;
	}

	public void setBalanceThresholdReached(boolean balanceThresholdReached) {
		this.balanceThresholdReached = balanceThresholdReached;
	}

	public boolean isBalanceNotImprovable() {
		return balanceNotImprovable;
	}

	public void setBalanceNotImprovable(boolean balanceNotImprovable) {
		this.balanceNotImprovable = balanceNotImprovable;
	}

	public boolean isSearchLimitReached() {
		return searchLimitReached;
	}

	public void setSearchLimitReached(boolean searchLimitReached) {
		this.searchLimitReached = searchLimitReached;
	}

	public boolean isCompatibilityCheckCntLimitReached() {
		return compatibilityCheckCntLimitReached;
	}

	public void setCompatibilityCheckCntLimitReached(boolean compatibilityCheckCntLimitReached) {
		this.compatibilityCheckCntLimitReached = compatibilityCheckCntLimitReached;
	}

	/**
	 * Returns the size of the consumer set stored for the reason, or null rather than zero when
	 * the reason has no entry. A reason mapped to three consumers gives 3, one mapped to an empty
	 * set gives 0, and an absent reason gives null, so callers unboxing to int must check for null
	 * first.
	 */
	public Integer getConsumerCntByFailureReason(PlacementFailureReason failReason) {
		Set<PlacementObject> placementObjects = this.failReasonToConsumersMap.get(failReason);
		return placementObjects == null ? null : placementObjects.size();
	}

	/**
	 * Returns the live map, not a copy, so adding reasons or consumers through it changes what
	 * getConsumerCntByFailureReason and containsSpecificConsumerFailureReasons report.
	 */
	public Map<PlacementFailureReason, Set<PlacementObject>> getFailReasonToConsumersMap() {
		return failReasonToConsumersMap;
	}

	/**
	 * A non-null argument replaces the held map by reference, so later edits to the caller's map
	 * show up here. A null argument instead empties the current map, keeping the field non-null.
	 */
	public void setFailReasonToConsumersMap(Map<PlacementFailureReason, Set<PlacementObject>> failReasonToConsumersMap) {
		if (failReasonToConsumersMap != null) {
			this.failReasonToConsumersMap = failReasonToConsumersMap;
		} else {
			this.failReasonToConsumersMap.clear();
		}
	}

	/**
	 * Returns the live failed-move-attempt map, not a copy; edits through it change this object.
	 */
	public Map<UUID, List<PlacementFailedMoveAttempt>> getFailedMoveAttempts() {
		return failedMoveAttempts;
	}

	/**
	 * Follows the same null rule as setFailReasonToConsumersMap: null clears the existing map
	 * instead of being stored, and any other map is kept by reference.
	 */
	public void setFailedMoveAttempts(Map<UUID, List<PlacementFailedMoveAttempt>> failedMoveAttempts) {
		if (failedMoveAttempts != null) {
			this.failedMoveAttempts = failedMoveAttempts;
		} else {
			this.failedMoveAttempts.clear();
		}
	}

	public boolean isConsolidationNotPossible() {
		return consolidationNotPossible;
	}

	public void setConsolidationNotPossible(boolean consolidationNotPossible) {
		this.consolidationNotPossible = consolidationNotPossible;
	}

	/**
	 * True when at least one of the thirteen flags is set. The two maps play no part, so an object
	 * holding only per-consumer reasons returns false here.
	 */
	public boolean containsSpecificPlacementFlag() {
		return vraAdapterNotCollecting || existsObjectsInaccessiblePerPermission || existsObjectsInaccessiblePerState
				|| existProviderViolateDRSCondition || existSecondaryProviderViolateSDRSCondition
				|| existsUnfixedTagViolation || notStressed || stressNotReducible || balanceThresholdReached
				|| balanceNotImprovable || searchLimitReached || compatibilityCheckCntLimitReached
				|| consolidationNotPossible;
	}

	/**
	 * True as soon as the map has any key, even when the set stored under it is empty;
	 * failedMoveAttempts is not consulted.
	 */
	public boolean containsSpecificConsumerFailureReasons() {
		return failReasonToConsumersMap.size() > 0;
	}

	@Override
	public String toString() {
		// The short-prefix style writes the bare class name followed by bracketed name=value
		// pairs. The maps render through their own toString, so the output grows with the number
		// of consumers and attempts.
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
				.append("vraAdapterNotCollecting", vraAdapterNotCollecting)
				.append("existsObjectsInaccessiblePerPermission", existsObjectsInaccessiblePerPermission)
				.append("existsObjectsInaccessiblePerState", existsObjectsInaccessiblePerState)
				.append("existProviderViolateDRSCondition", existProviderViolateDRSCondition)
				.append("existSecondaryProviderViolateSDRSCondition", existSecondaryProviderViolateSDRSCondition)
				.append("existsUnfixedTagViolation", existsUnfixedTagViolation).append("noStressed", notStressed)
				.append("stressNotReducible", stressNotReducible)
				.append("balanceThresholdReached", balanceThresholdReached)
				.append("balanceNotImprovable", balanceNotImprovable).append("searchLimitReached", searchLimitReached)
				.append("compatibilityCheckCntLimitReached", compatibilityCheckCntLimitReached)
				.append("consolidationNotPossible", consolidationNotPossible)
				.append("failReasonToConsumersMap", failReasonToConsumersMap)
				.append("failedMoveAttempts", failedMoveAttempts).toString();
	}
}
