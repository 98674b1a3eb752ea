/*
 * Asks for one or more resources to be deleted, with a flag for deleting them with their children.
 * Every constructor ends in the last one, which copies the given collection into a new set, so
 * duplicates collapse.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unused")
public class ResourceDeleteParam implements Serializable {
	
	private static final long serialVersionUID = 4198763779616417418L;
	public final Set<UUID> uuids;
	public final boolean deleteAIsWithChildren;
	
	public ResourceDeleteParam(UUID uuid) {
		// A null UUID is wrapped as it is, so the set can then hold null.
		this(Collections.singletonList(uuid), false);
	}
	
	public ResourceDeleteParam(Collection<UUID> uuids) {
		this(uuids, false);
	}
	
	public ResourceDeleteParam(Collection<UUID> uuids, boolean deleteAIsWithChildren) {
		this.uuids = new HashSet<UUID>(uuids);
		this.deleteAIsWithChildren = deleteAIsWithChildren;
	}
}
