/*
 * Wraps one public final map from resource kind key to sets of resource UUIDs; the constructor
 * stores the given map as is, with no null or emptiness check.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class ApplicableSubBadgesParam implements Serializable {

    private static final long serialVersionUID = 5200632127783064769L;
    public final Map<ResourceKindKey, Set<UUID>> resourceKindToUuidsMap;

    public ApplicableSubBadgesParam(final Map<ResourceKindKey, Set<UUID>> resourceKindToUuidsMap) {
        this.resourceKindToUuidsMap = resourceKindToUuidsMap;
    }

}
