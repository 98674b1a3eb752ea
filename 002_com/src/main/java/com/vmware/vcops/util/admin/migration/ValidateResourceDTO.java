/*
 * Holds the outcome of checking a target cluster against a migration source. It has a warning flag
 * and an exceeds flag for each of node count, disk space, CPU cores and memory. It also carries
 * source and target MigrationResourceDTO summaries and an HA setting. Every member is a plain
 * accessor pair with no checks or derived values.
 */
package com.vmware.vcops.util.admin.migration;

import java.io.Serializable;

public class ValidateResourceDTO implements Serializable {

	/**
	 * Fixed so that serialized instances keep deserializing after the class changes.
	 */
	private static final long serialVersionUID = -432190233132382336L;

	/**
	 * The flags are Boolean wrappers, so a flag that was never set stays null. Callers that unbox
	 * to boolean must handle null first.
	 */
	private Boolean warningClusterNodeCount;

	private Boolean warningDiskSpace;

	private Boolean warningCpuCoreCount;

	private Boolean warningMemory;
	
	/**
	 * The exceeds flags are independent of the warning flags; nothing here stops both being true
	 * for the same resource.
	 */
	private Boolean exceedsClusterNodeCount;

	private Boolean exceedsDiskSpace;

	private Boolean exceedsCpuCoreCount;

	private Boolean exceedsMemory;

	private MigrationResourceDTO sourceSummary;

	private MigrationResourceDTO targetSummary;
	
	/**
	 * This field is reached only through getHaEnabled and setHaEnabled. Serializers that read
	 * fields directly see the capitalised name.
	 */
	private Boolean HaEnabled;

	/**
	 * Returns the wrapper as stored, so the result can be null as well as true or false.
	 */
	public Boolean isWarningClusterNodeCount() {
		return warningClusterNodeCount;
	}

	public void setWarningClusterNodeCount(Boolean warningClusterNodeCount) {
		this.warningClusterNodeCount = warningClusterNodeCount;
	}

	public Boolean isWarningDiskSpace() {
		return warningDiskSpace;
	}

	public void setWarningDiskSpace(Boolean warningDiskSpace) {
		this.warningDiskSpace = warningDiskSpace;
	}

	public Boolean isWarningCpuCoreCount() {
		return warningCpuCoreCount;
	}

	public void setWarningCpuCoreCount(Boolean warningCpuCoreCount) {
		this.warningCpuCoreCount = warningCpuCoreCount;
	}

	public Boolean isWarningMemory() {
		return warningMemory;
	}

	public void setWarningMemory(Boolean warningMemory) {
		this.warningMemory = warningMemory;
	}
	
	public Boolean isExceedsClusterNodeCount() {
		return exceedsClusterNodeCount;
	}

	public void setExceedsClusterNodeCount(Boolean exceedsClusterNodeCount) {
		this.exceedsClusterNodeCount = exceedsClusterNodeCount;
	}

	public Boolean isExceedsDiskSpace() {
		return exceedsDiskSpace;
	}

	public void setExceedsDiskSpace(Boolean exceedsDiskSpace) {
		this.exceedsDiskSpace = exceedsDiskSpace;
	}

	public Boolean isExceedsCpuCoreCount() {
		return exceedsCpuCoreCount;
	}

	public void setExceedsCpuCoreCount(Boolean exceedsCpuCoreCount) {
		this.exceedsCpuCoreCount = exceedsCpuCoreCount;
	}

	public Boolean isExceedsMemory() {
		return exceedsMemory;
	}

	public void setExceedsMemory(Boolean exceedsMemory) {
		this.exceedsMemory = exceedsMemory;
	}

	public MigrationResourceDTO getSourceSummary() {
		return sourceSummary;
	}

	public void setSourceSummary(MigrationResourceDTO sourceSummary) {
		this.sourceSummary = sourceSummary;
	}

	public MigrationResourceDTO getTargetSummary() {
		return targetSummary;
	}

	public void setTargetSummary(MigrationResourceDTO targetSummary) {
		this.targetSummary = targetSummary;
	}

	public Boolean getHaEnabled() {
		return HaEnabled;
	}

	public void setHaEnabled(Boolean haEnabled) {
		HaEnabled = haEnabled;
	}
}
