/*
 * Carries what the rebalance criteria need to know about one resource: its key, from which an
 * adapter-kind and resource-kind pair is derived, and its creation time in epoch milliseconds.
 */
package com.vmware.vcops.platform.common.sharding;

import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.platform.api.model.common.result.Resources;
import com.vmware.vcops.platform.common.ResourceKindKey;

public class BalanceCriteriaParam {
    private ResourceKey resourceKey;
    private ResourceKindKey resourceKindKey;
    /**
     * Defaults to construction time, so a param built from a null resource looks newly created.
     */
    private long creationTime = System.currentTimeMillis();

    public BalanceCriteriaParam(ResourceKey resourceKey, long creationTime) {
        this.resourceKey = resourceKey;
        this.creationTime = creationTime;
    }

    /**
     * A null resource, or one without a key, leaves resourceKey null.
     */
    public BalanceCriteriaParam(Resources.Resource resource) {
        if (null != resource) {
             if ((resource.resourceKeyUuid != null) && (resource.resourceKeyUuid.resourceKey != null)) {
                this.resourceKey = resource.resourceKeyUuid.resourceKey;
            
            }
            this.creationTime = resource.creationTime;
        }
    }

    public ResourceKey getResourceKey() {
        return resourceKey;
    }

    /**
     * Built on the first call and cached; without a key it falls back to an Unknown/Unknown kind.
     */
    public ResourceKindKey getResourceKindKey() {
        if (null == this.resourceKindKey) {
            if (null != resourceKey) {
                this.resourceKindKey = new ResourceKindKey(resourceKey.getAdapterKind(), resourceKey.getResourceKind());
            } else {
                this.resourceKindKey = new ResourceKindKey("Unknown", "Unknown");
            }
        }
        return this.resourceKindKey;
    }

    public long getCreationTime() {
        return creationTime;
    }

}
