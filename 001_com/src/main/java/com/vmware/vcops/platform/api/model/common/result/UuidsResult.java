/*
 * Carries a set of UUIDs and can grow it by merging in the sets of other UuidsResult objects or
 * the single ids of UuidResult objects.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

public class UuidsResult extends PlatformResult {
    private static final long serialVersionUID = -5662951860976796477L;
    private Set<UUID> uuids;

    public UuidsResult() {}

    /**
     * The set is stored as given, and merge adds into it, so the set must be modifiable.
     */
    public UuidsResult(Set<UUID> uuids) {
        this.uuids = uuids;
    }

    public UuidsResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
        uuids = null;
    }

    public UuidsResult(LocalizedMsg errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public UuidsResult(PlatformError platformError, PlatformTracer tracer) {
        super(platformError, tracer);
    }

    public Set<UUID> getUuids() {
        return uuids;
    }

    /**
     * For a UuidsResult, a null own set adopts the other's set object; otherwise the ids are
     * unioned and duplicates collapse. For a UuidResult, a HashSet is created on demand, so
     * merging ids a and b into a null set gives {a, b}. Null ids or sets add nothing, and other
     * types are ignored.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof UuidsResult) {
            UuidsResult oth = (UuidsResult) obj;
            if (oth.uuids != null) {
                if (uuids == null)
                    uuids = oth.uuids;
                else
                    uuids.addAll(oth.uuids);
            }
            super.merge(obj);
        } else if (obj instanceof UuidResult) {
            UuidResult oth = (UuidResult) obj;
            if (oth.getId() != null) {
                if (uuids == null)
                    uuids = new HashSet<UUID>();
                uuids.add(oth.getId());
            }
            super.merge(obj);
        }
    }
}
