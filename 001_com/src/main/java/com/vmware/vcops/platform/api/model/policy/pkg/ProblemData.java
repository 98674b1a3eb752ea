/*
 * Adds an automation state to a package entry and carries it through the same lifecycle as the
 * base entry state: conversion to and from database form, applying and merging uncommitted edits,
 * inheriting from a parent and resolving against current and parent data. Each override calls the
 * base behaviour first and then handles automationState. Throughout, a manual automation value is
 * kept or copied only when the entry's own state is manual. Null automationState means "unset" and
 * counts as empty, inherited and not computed.
 */
package com.vmware.vcops.platform.api.model.policy.pkg;

import com.vmware.vcops.platform.api.model.policy.ObjectState;

import java.io.Serializable;
import java.util.EnumSet;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;
import org.apache.commons.lang.builder.ToStringStyle;

public class ProblemData extends PackageEntry implements Serializable {
	private static final long serialVersionUID = -7740152790879667481L;
	protected ObjectState automationState;

	public ProblemData(String id) {
		super(id);
	}

	public ProblemData(String id, ObjectState state, ObjectState automationState) {
		super(id, state);
		this.automationState = automationState;
	}

	public ProblemData(final ProblemData problemData) {
		super(problemData);
		this.automationState = problemData.automationState;
	}

	public ObjectState getAutomationState() {
		return automationState;
	}

	public void setAutomationState(ObjectState automationState) {
		this.automationState = automationState;
	}

	@Override
	public PackageEntry convertToDBData() {
		PackageEntry packageEntry = super.convertToDBData();
		ObjectState state = packageEntry.getState();
		ObjectState tmpAutomationState = null;
		// Both states must be manual for the automation state to be stored; if the state is
		// MANUAL_ENABLED but automation is NOT_APPLICABLE, the stored copy has a null automation
		// state.
		if ((state == ObjectState.MANUAL_ENABLED || state == ObjectState.MANUAL_DISABLED)
				&& (automationState == ObjectState.MANUAL_ENABLED || automationState == ObjectState.MANUAL_DISABLED)) {
			tmpAutomationState = automationState;
		}
		return new ProblemData(id, state, tmpAutomationState);
	}

	@Override
	public void applyDBData(PackageEntry dataPackageEntry) {
		super.applyDBData(dataPackageEntry);
		// The cast requires the database entry to be a ProblemData. A NOT_APPLICABLE automation
		// state is kept, and any other value is replaced by the database value, even when that
		// value is null.
		ProblemData problemData = (ProblemData) dataPackageEntry;
		if (automationState != ObjectState.NOT_APPLICABLE) {// overwrite the
															// automation state
															// with the db state
			automationState = problemData.automationState;
		}
	}

	@Override
	public void applyPackageEntry(PackageEntry unCommittedPackageEntry) {
		super.applyPackageEntry(unCommittedPackageEntry);
		ProblemData uncommittedProblem = (ProblemData) unCommittedPackageEntry;
		ObjectState state = uncommittedProblem.getState();
		// The uncommitted automation state is taken only when its entry state is manual, and it is
		// copied even when it is null.
		if (state == ObjectState.MANUAL_ENABLED || state == ObjectState.MANUAL_DISABLED) {
			automationState = uncommittedProblem.getAutomationState();
		}
	}

	@Override
	public void mergePackageEntry(PackageEntry unCommittedPackageEntry) {
		super.mergePackageEntry(unCommittedPackageEntry);
		ProblemData unCommittedDBProblemData = (ProblemData) unCommittedPackageEntry;
		ObjectState state = unCommittedDBProblemData.getState();
		if (state == ObjectState.MANUAL_ENABLED || state == ObjectState.MANUAL_DISABLED) {
			// Unlike applyPackageEntry, a null uncommitted automation state leaves the current
			// value in place.
			if (unCommittedDBProblemData.automationState != null) {
				automationState = unCommittedDBProblemData.automationState;
			}
		}
	}

	@Override
	public void convertStatesToInherited() {
		super.convertStatesToInherited();
		automationState = getInheritedObjectState(automationState);
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE).appendSuper(super.toString())
				.append("automationState", automationState).toString();
	}

	@Override
	public boolean applyHelperParentPackageEntry(PackageEntry parentPackageEntry) {
		boolean isUpdated = super.applyHelperParentPackageEntry(parentPackageEntry);
		final ProblemData problemData = (ProblemData) parentPackageEntry;
		// Only an unset automation state is filled from the parent; the return value also reports
		// true when the inherited value is non-null.
		if (automationState == null) {
			automationState = getInheritedObjectState(problemData.automationState);
			isUpdated |= automationState != null;
		}
		return isUpdated;
	}

	@Override
	public ProblemData clone() {
		return new ProblemData(this);
	}

	@Override
	public boolean isComputed(PackageEntry computedPackageEntry) {
		// An unset automation state keeps the entry from counting as computed, even when the base
		// check passes.
		return super.isComputed(computedPackageEntry) && automationState != null;
	}

	@Override
	public boolean isInherited() {
		// A null automation state does not block the entry from counting as inherited.
		return super.isInherited() && (automationState == null || automationState.isInherited());
	}

	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 31).appendSuper(super.hashCode()).append(automationState).toHashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ProblemData)) {
			return false;
		}
		ProblemData problemData = (ProblemData) obj;
		return new EqualsBuilder().appendSuper(super.equals(obj)).append(automationState, problemData.automationState)
				.isEquals();
	}

	@Override
	public boolean isEmpty() {
		return super.isEmpty() && automationState == null;
	}

	@Override
	public void resolve(PackageEntry currentPackageEntry, PackageEntry parentPackageEntry) {
		super.resolve(currentPackageEntry, parentPackageEntry);
		ProblemData currentProblemData = (ProblemData) currentPackageEntry;
		ProblemData parentProblemData = (ProblemData) parentPackageEntry;
		// A set automation state is resolved from the current and parent values using its own
		// enabled flag. If the result is manual, the entry state is forced to MANUAL_ENABLED, so a
		// manual automation choice always keeps the problem enabled.
		if (automationState != null) {
			automationState = resolveObjectState(currentProblemData.getAutomationState(),
					parentProblemData.getAutomationState(), automationState.isEnabled());
			if (EnumSet.of(ObjectState.MANUAL_ENABLED, ObjectState.MANUAL_DISABLED).contains(automationState)) {
				state = ObjectState.MANUAL_ENABLED;// manually enable parent
													// problem for package
			}
		} else {
			// When unset, the automation state is taken in database form from the current entry.
			automationState = getDBObjectState(currentProblemData.getAutomationState());
		}
	}
}
