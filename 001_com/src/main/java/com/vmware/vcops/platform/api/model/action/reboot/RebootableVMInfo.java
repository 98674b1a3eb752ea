/*
 * Represents one rebootable VM as a pagination entry keyed by its resource UUID, with its name
 * carried alongside. Entries are never partial, and natural order compares keys only.
 */
package com.vmware.vcops.platform.api.model.action.reboot;

import com.vmware.vcops.platform.api.model.common.PaginationEntry;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;

import java.util.UUID;

public class RebootableVMInfo extends PaginationEntry<RebootableVMInfo, UUID> {
	private static final long serialVersionUID = -2005671380227396014L;

	private final String name;

	public RebootableVMInfo(UUID resourceUuid, String name) {
		// The UUID becomes the key that getResourceUuid and compareTo read back; the first
		// argument is left null.
		super(null, resourceUuid);
		this.name = name;
	}

	@Override
	public boolean isPartial() {
		return false;
	}

	@Override
	public boolean isPartialVersionOf(PaginationEntry requestedData) {
		return false;
	}

	@Override
	public int compareTo(RebootableVMInfo obj) {
		if (this == obj) {
			return 0;
		}
		if (obj == null) {
			return 1;
		}

		return PaginationEntryComparator.compareValues(key, obj.key);
	}

	public UUID getResourceUuid() {
		return getKey();
	}

	public String getName() {
		return name;
	}
}
