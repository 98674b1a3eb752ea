/*
 * Reports whether rebalancing can be offered. It holds an applicability flag, a validation status
 * from the enum below, automation conflicts, a license flag and two permission flags. Each
 * constructor fills a different subset of these and leaves the rest false or null, so setters must
 * complete the object afterwards.
 */
package com.vmware.vcops.platform.api.model.placement;

import com.vmware.vcops.platform.api.model.common.result.CommonProviderConflictResult;

import java.io.Serializable;

public class RebalanceApplicability implements Serializable {

	private static final long serialVersionUID = 309531652878116972L;

	private boolean isRebalanceApplicable;

	private boolean isAutomationAllowedByLicense;

	private RebalanceValidationStatus rebalanceValidationStatus;
	private CommonProviderConflictResult automationConflicts;
	private boolean hasRebalancePermission;
	private boolean hasScheduleRebalancePermission;	

	/**
	 * Leaves every flag false and every reference null.
	 */
	public RebalanceApplicability() {
	}

	/**
	 * Sets only the license flag. Applicability stays false and the status stays null.
	 */
	public RebalanceApplicability(boolean isAutomationAllowedByLicense) {
		this.isAutomationAllowedByLicense = isAutomationAllowedByLicense;
	}

	public RebalanceApplicability(boolean isRebalanceApplicable,
			RebalanceValidationStatus rebalanceValidationStatus) {
		this.isRebalanceApplicable = isRebalanceApplicable;
		this.rebalanceValidationStatus = rebalanceValidationStatus;
	}

	public RebalanceApplicability(boolean isRebalanceApplicable,
			RebalanceValidationStatus rebalanceValidationStatus,
			CommonProviderConflictResult automationConflicts) {
		// Delegates to the two-argument constructor so the flag and status are set in one place
		// before the conflicts are added.
		this(isRebalanceApplicable, rebalanceValidationStatus);
		this.automationConflicts = automationConflicts;
	}

	/**
	 * Leaves isRebalanceApplicable false, so an object built with only a status reads as not
	 * applicable.
	 */
	public RebalanceApplicability(RebalanceValidationStatus rebalanceValidationStatus) {
		this.rebalanceValidationStatus = rebalanceValidationStatus;
	}

	public boolean isRebalanceApplicable() {
		return isRebalanceApplicable;
	}
	public void setRebalanceApplicable(boolean isRebalanceApplicable) {
		this.isRebalanceApplicable = isRebalanceApplicable;
	}

	public RebalanceValidationStatus getRebalanceValidationStatus() {
		return rebalanceValidationStatus;
	}
	public void setRebalanceValidationStatus(
			RebalanceValidationStatus rebalanceValidationStatus) {
		this.rebalanceValidationStatus = rebalanceValidationStatus;
	}

	public CommonProviderConflictResult getAutomationConflicts() {
		return automationConflicts;
	}
	public void setAutomationConflicts(
			CommonProviderConflictResult automationConflicts) {
		this.automationConflicts = automationConflicts;
	}

	public boolean isAutomationAllowedByLicense() {
		return isAutomationAllowedByLicense;
	}
	public void setAutomationAllowedByLicense(boolean isAutomationAllowedByLicense) {
		this.isAutomationAllowedByLicense = isAutomationAllowedByLicense;
	}
	
	/**
	 * The getter uses an "is" prefix before the "has" field name, so bean introspection exposes
	 * the property as hasRebalancePermission.
	 */
	public boolean isHasRebalancePermission() {
		return hasRebalancePermission;
	}

	public void setHasRebalancePermission(boolean hasRebalancePermission) {
		this.hasRebalancePermission = hasRebalancePermission;
	}
	
	public boolean isHasScheduleRebalancePermission() {
		return hasScheduleRebalancePermission;
	}

	public void setHasScheduleRebalancePermission(boolean hasScheduleRebalanceAccess) {
		this.hasScheduleRebalancePermission = hasScheduleRebalanceAccess;
	}

	/**
	 * Each constant carries a camel-case key returned by getKey. The key can differ from the
	 * constant name: OBJECTS_INACCESSIBLE_PER_PERMISSION maps to "objectsNotAccessible".
	 */
	public enum RebalanceValidationStatus {
		NOT_ENOUGH_CLUSTERS("notEnoughClusters"), 
		DRS_NOT_ENABLED("drsNotEnabled"), 
		NOT_FULLY_AUTO("notFullyAuto"),
		UNABLE_CHECK_PROPERTIES("unableCheckProperties"), 
		IS_VRA_MANAGED("isVraManaged"),
		ACTIONS_NOT_ENABLED("actionsNotEnabled"),
		OBJECTS_INACCESSIBLE_PER_PERMISSION("objectsNotAccessible");

		/**
		 * Set once in the constructor and never changed afterwards, though it is not declared
		 * final.
		 */
		private String key;

		private RebalanceValidationStatus(String key) {
			this.key = key;
		}
		public String getKey() {
			return key;
		}
	}
}
