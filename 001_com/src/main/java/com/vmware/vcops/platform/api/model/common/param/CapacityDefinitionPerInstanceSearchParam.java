/*
 * Immutable search key pairing one resource UUID with its resource kind key; the constructor
 * rejects a missing value in either, so both public final fields are never null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.UUID;

public class CapacityDefinitionPerInstanceSearchParam implements Serializable {

    private static final long serialVersionUID = 2828970478413111069L;
    public final UUID resourceUUid;
    public final ResourceKindKey rscKindKey;

    public CapacityDefinitionPerInstanceSearchParam(final UUID resourceUUid, final ResourceKindKey rscKindKey) {
        if (resourceUUid != null && rscKindKey != null) {
            this.resourceUUid = resourceUUid;
            this.rscKindKey = rscKindKey;
        } else {
            // Thrown if either argument is null, not only when both are.
            throw new RuntimeException("Resource UUID and Resource Kind Key are mandatory");
        }
    }

}
