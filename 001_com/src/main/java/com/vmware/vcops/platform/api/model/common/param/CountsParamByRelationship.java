/*
 * Immutable request for relationship counts around a non-empty list of resources, walking parents,
 * children or both up to a given depth. The full constructor checks every input before assigning
 * any field; the shorter constructors delegate to it with onlyExistingResources set to false.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;

import java.io.Serializable;
import java.util.List;

public class CountsParamByRelationship implements Serializable {

    private static final long serialVersionUID = 4273757202138089587L;
    public final List<ResourceKeyUuid> resourceKeyUuids;
    public final int depth;
    public final boolean parents;
    public final boolean children;
    public final boolean onlyExistingResources;

    public CountsParamByRelationship(final List<ResourceKeyUuid> resourceKeyUuids) {
        // Defaults to the maximum depth of 10 with both directions on.
        this(resourceKeyUuids, 10, true, true, false);
    }

    public CountsParamByRelationship(final List<ResourceKeyUuid> resourceKeyUuids, final int depth, final boolean parents, final boolean children) {
        this(resourceKeyUuids, depth, parents, children, false);
    }

    public CountsParamByRelationship(final List<ResourceKeyUuid> resourceKeyUuids, final int depth, final boolean parents, final boolean children, final boolean onlyExistingResources) {
        // Depth must lie in 1..10, so for example 0 or 11 throws IllegalArgumentException.
        if (depth < 1) {
            final String errMsg = "Relationship depth should be greater than 0";
            throw new IllegalArgumentException(errMsg);
        }

        if (depth > 10) {
            final String errMsg = "Relationship depth is greater than max provided value(10)";
            throw new IllegalArgumentException(errMsg);
        }

        // The list is stored as given, so it stays non-empty only as long as the caller leaves it
        // that way.
        if (resourceKeyUuids == null || resourceKeyUuids.isEmpty()) {
            final String errMsg = "The list of ResourceKeyUuid is null or empty";
            throw new IllegalArgumentException(errMsg);
        }

        // Rejected only when both flags are false; either one alone is enough.
        if (!parents && !children) {
            final String errMsg = "At least one of the fileds parents/children should be true";
            throw new IllegalArgumentException(errMsg);
        }

        this.resourceKeyUuids = resourceKeyUuids;
        this.depth = depth;
        this.children = children;
        this.parents = parents;
        this.onlyExistingResources = onlyExistingResources;
    }

}
