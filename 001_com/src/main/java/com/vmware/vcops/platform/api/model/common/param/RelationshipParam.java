/*
 * Describes a parent resource and a set of its child resources for a relationship operation. Both
 * constructors reject a null parent. The single-argument one starts with an empty child set; the
 * other validates the given set and stores it as given. Recursive children are skipped unless the
 * public flag is cleared.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unused")
public class RelationshipParam implements Serializable {

    private static final long serialVersionUID = 7782634277276675500L;
    public final UUID parent;
    public final Set<UUID> children;
    public boolean skipRecursiveChildren = true;

    public RelationshipParam(UUID parentUuid) {
	if (parentUuid == null) {
	    throw new IllegalArgumentException("Parent resource UUID can not be " +
						"null");
	}

	this.parent = parentUuid;
	this.children = new HashSet<UUID>();
    }

    public RelationshipParam(UUID parentUuid, Set<UUID> childrenUuids) {
	if (parentUuid == null) {
	    throw new IllegalArgumentException("Parent resource UUID can not be " +
						"null");
	}

	this.parent = parentUuid;

	// Rejects a null set or any null element before the children field is assigned; an empty set
	// passes.
	checkChildren(childrenUuids);

	this.children = childrenUuids;
    }

    private void checkChildren(Set<UUID> children) {
	if (children == null) {
	    throw new IllegalArgumentException("Set of child resources UUID " +
						"can not be null");
	}

	for (UUID child : children) {
	    if (child == null) {
		throw new IllegalArgumentException("Child resource UUID can not " +
						    "be null");
	    }
	}
    }

}
