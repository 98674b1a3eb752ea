/*
 * Plain serializable bean with a getter and a setter for each field. The fixed serialVersionUID
 * keeps stored or transferred instances readable as long as the fields stay compatible.
 */
package com.vmware.vcops.util.admin.migration;

import java.io.Serializable;

/**
 * An adapter kind the import source uses, and whether this cluster has it installed.
 */
public class MigrationAdapterKindDTO implements Serializable {

	private static final long serialVersionUID = 4581272090338016341L;

	/**
	 * MISSED marks a kind the source uses that this cluster lacks, and INSTALLED marks one it has.
	 */
	public enum AdapterKindStatus {
		MISSED,
		INSTALLED
	}

	private String id;
	private String name;
	private String description;
	/**
	 * Null until set, the same as the other fields.
	 */
	private AdapterKindStatus status;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public AdapterKindStatus getStatus() {
		return status;
	}

	public void setStatus(AdapterKindStatus status) {
		this.status = status;
	}
}
