/*
 * Models one orphaned disk-file entry for paged listings, located by a datastore path and a key
 * that getFullPath joins. Sorting uses only the key, while equals and hashCode use both the key
 * and dataStoreId. As a result, entries with the same key on different datastores compare as 0 yet
 * are unequal. Entries are never partial, so pagination treats each one as complete.
 */
package com.vmware.vcops.platform.api.model.reclamation;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.common.LDUID;

import java.io.File;
import java.util.Objects;
import java.util.UUID;

public class OrphanedVMDK extends PaginationEntry<OrphanedVMDK, String> {

	private static final long serialVersionUID = -7185465003559003205L;

	public long lastModificationDate;
	public double size;
	public boolean isExcluded;
	public Double cost;
	private UUID dataStoreId;
	private String dataStoreName;
	private String dataStorePath;

	public OrphanedVMDK(LDUID resourceLDUIDKey, String key, double size, long lastModifyDate) {
		super(resourceLDUIDKey, key);
		this.size = size;
		this.lastModificationDate = lastModifyDate;
	}

	@Override
	public boolean isPartial() {
		return false;
	}

	@Override
	public boolean isPartialVersionOf(PaginationEntry<OrphanedVMDK, String> other) {
		return false;
	}

	@Override
	public int compareTo(OrphanedVMDK other) {
		if (this == other) {
			return 0;
		}
		// A null argument sorts before this entry, because compareTo(null) returns 1.
		if (other == null) {
			return 1;
		}
		// dataStoreId is ignored here, so a TreeSet built on this ordering keeps only one of two
		// same-key entries from different datastores.
		return PaginationEntryComparator.compareValues(key, other.key);
	}

	@Override
	public int hashCode() {
		return Objects.hash(new Object[] { key, dataStoreId });
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (!(obj instanceof OrphanedVMDK)) {
			return false;
		}
		OrphanedVMDK other = (OrphanedVMDK) obj;
		return Objects.equals(key, other.key) && Objects.equals(dataStoreId, other.dataStoreId);
	}

	public void setDataStoreId(UUID dataStoreId) {
		this.dataStoreId = dataStoreId;
	}

	public UUID getDataStoreId() {
		return dataStoreId;
	}

	public String getDataStoreName() {
		return dataStoreName;
	}

	public void setDataStoreName(String dataStoreName) {
		this.dataStoreName = dataStoreName;
	}

	public String getDataStorePath() {
		return dataStorePath;
	}

	public void setDataStorePath(String dataStorePath) {
		this.dataStorePath = dataStorePath;
	}

	public String getFullPath() {
		// For example, with path "/ds1", key "a.vmdk" and separator "/", the result is
		// "/ds1/a.vmdk". If no path is set, string concatenation yields "null/a.vmdk".
		return dataStorePath + File.separator + key;
	}

}
