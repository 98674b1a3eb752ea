package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.ResourceTag;

import java.io.Serializable;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class DRSRulesRetrievalParam implements Serializable {

    private static final long serialVersionUID = -6630566763946590242L;

    /**
     * For a resource UUID, it gets all resource tags that the resource belongs to according to vCenter. This is a map between the resource UUID and the set of tags
     */
    private final Map<UUID, Set<ResourceTag>> resourceToResourceTags;

    /**
     * Null is accepted and stored; the getter then returns an immutable empty map instead.
     */
    public DRSRulesRetrievalParam(final Map<UUID, Set<ResourceTag>> resourceToResourceTags) {
        this.resourceToResourceTags = resourceToResourceTags;
    }

    /**
     * A non-null map is returned as the caller's original reference, not a copy.
     */
    public Map< UUID, Set< ResourceTag > > getResourceToResourceTags() {
        if(resourceToResourceTags == null) {
            return Collections.emptyMap();
        }
        return resourceToResourceTags;
    }

}
