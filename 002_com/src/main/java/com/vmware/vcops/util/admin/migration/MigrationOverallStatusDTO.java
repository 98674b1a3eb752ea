/*
 * Holds whether a migration is running, plus a list of per-item migration statuses that is created
 * on the first add.
 */
package com.vmware.vcops.util.admin.migration;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MigrationOverallStatusDTO implements Serializable {

	private static final long serialVersionUID = -1473354680136859539L;

	private boolean isMigrating;
	
	private List<MigrationStatusDTO> migrationStatusDTOs;

	public boolean isMigrating() {
		return isMigrating;
	}

	public void setIsMigrating(boolean isMigrating) {
		this.isMigrating = isMigrating;
	}

	public List<MigrationStatusDTO> getMigrationStatusDTOs() {
		// A null list reads as an immutable empty list, so callers can iterate without a null
		// check but cannot add through the returned list.
		return (null!=migrationStatusDTOs ? migrationStatusDTOs : Collections.<MigrationStatusDTO> emptyList());
	}

	public void setMigrationStatusDTOs(List<MigrationStatusDTO> migrationStatusDTOs) {
		// The given list itself is stored; passing null brings back the getter's empty-list
		// behaviour.
		this.migrationStatusDTOs = migrationStatusDTOs;
	}
	
	public void addMigrationStatusDTO(MigrationStatusDTO migrationStatusDTO) {
		if (null==migrationStatusDTOs) { migrationStatusDTOs = new ArrayList<>();}
		migrationStatusDTOs.add(migrationStatusDTO);
	}
}
