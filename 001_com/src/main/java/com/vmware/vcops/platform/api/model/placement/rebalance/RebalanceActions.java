/*
 * Top-level rebalance result: batches of actions, the predicted impacts, and optional messages,
 * reservation IDs, external ID info and failed move attempts. The batches and impacts are final
 * and fixed by whichever constructor is used; every other field stays null until a setter or a
 * direct assignment to a public field fills it. Callers should check messages first, since a
 * non-null list marks the batches as ignorable. toString prints all seven fields through
 * commons-lang3 ToStringBuilder in its default style.
 */
package com.vmware.vcops.platform.api.model.placement.rebalance;

import com.vmware.vcops.platform.api.model.common.result.TargetProviderPlacementWhiteListResult;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.lang3.builder.ToStringBuilder;

public class RebalanceActions implements Serializable {

	private static final long serialVersionUID = 1L;

	public List<String> messages = null;
	
	/**
	 * If messages is not-null, it means there is no chance to move and the list of action batches should be ignored
	 */
	public final List<RebalanceActionBatch> batches;
	
	/**
	 * RebalanceImpacts after rebalance
	 */
	public final List<RebalanceImpact> impacts;
		
	/**
	 * Maps an object UUID to a reservation ID string; only setReservationIdMap fills it, so it is
	 * null on every new instance.
	 */
	private Map<UUID, String> reservationIdMap;
	
	private Map<UUID, TargetProviderPlacementWhiteListResult.IExternalIdInfo> externalIdMap;
	
	/**
	 * Flat list of failed moves, set apart from the per-UUID map below; the two are set
	 * independently and nothing here keeps them consistent.
	 */
	public List<RebalanceFailedMoveAttempt> failedMoveAttemptSummary;
	
	/**
	 * UUID mapping to list of failed move attempts
	 */
	public Map<UUID, List<RebalanceFailedMoveAttempt>> failedMoveAttempts;
	
	/**
	 * Leaves batches and impacts null for the life of the object, because both are final; only
	 * messages and the setter-backed fields can be filled later.
	 */
	public RebalanceActions() {
		this.batches = null;
		this.impacts = null;
	}
	
	/**
	 * Impacts stays null here; use the three-argument form when impacts are known.
	 */
	public RebalanceActions(List<RebalanceActionBatch> batches,List<String> messages) {
		this.messages = messages;
		this.batches = batches;
		this.impacts = null;
	}
	
	public RebalanceActions(List<RebalanceActionBatch> batches,List<RebalanceImpact> impacts,List<String> messages) {
		this.messages = messages;
		this.batches = batches;
		this.impacts = impacts;
	}

	public Map<UUID, String> getReservationIdMap() {
		return reservationIdMap;
	}

	public void setReservationIdMap(Map<UUID, String> reservationIdMap) {
		this.reservationIdMap = reservationIdMap;
	}

	public Map<UUID, TargetProviderPlacementWhiteListResult.IExternalIdInfo> getExternalIdMap() {
		return externalIdMap;
	}

	public void setExternalIdMap(Map<UUID, TargetProviderPlacementWhiteListResult.IExternalIdInfo> externalIdMap) {
		this.externalIdMap = externalIdMap;
	}

	public List<String> getMessages() {
		return messages;
	}

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public List<RebalanceFailedMoveAttempt> getFailedMoveAttemptSummary() {
		return failedMoveAttemptSummary;
	}

	public void setFailedMoveAttemptSummary(List<RebalanceFailedMoveAttempt> failedMoveAttemptSummary) {
		this.failedMoveAttemptSummary = failedMoveAttemptSummary;
	}

	public Map<UUID, List<RebalanceFailedMoveAttempt>> getFailedMoveAttempts() {
		return failedMoveAttempts;
	}

	public void setFailedMoveAttempts(Map<UUID, List<RebalanceFailedMoveAttempt>> failedMoveAttempts) {
		this.failedMoveAttempts = failedMoveAttempts;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("messages", messages)
				.append("batches", batches).append("impacts", impacts)
				.append("reservationIdMap", reservationIdMap)
				.append("externalIdMap", externalIdMap)
				.append("failedMoveAttemptSummary", failedMoveAttemptSummary)
				.append("failedMoveAttempts", failedMoveAttempts).toString();
	}
}
