/*
 * Names what to delete as a set of UUIDs plus an optional set of LDUIDs; the three shorter
 * constructors leave lduIds null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class DeleteParam implements Serializable {

	private static final long serialVersionUID = -2783819527788046345L;
	public final Set<UUID> uuids;
	public final Set<LDUID> lduIds;

	public DeleteParam(UUID uuid) {
		this(Collections.singleton(uuid), null);
	}

	/**
	 * Copies the collection into a new HashSet, dropping duplicates; a Set argument picks the Set
	 * overload and is kept as given, and a single UUID is wrapped in an immutable singleton set.
	 */
	public DeleteParam(Collection<UUID> uuids) {
		this(new HashSet<UUID>(uuids), null);
	}

	public DeleteParam(Set<UUID> uuids) {
		this(uuids, null);
	}

	public DeleteParam(Set<UUID> uuids, Set<LDUID> lduIds) {
		this.uuids = uuids;
		this.lduIds = lduIds;
	}

	public Set<UUID> getUuids() {
		return uuids;
	}

	public Set<LDUID> getLduIds() {
		return lduIds;
	}
}
