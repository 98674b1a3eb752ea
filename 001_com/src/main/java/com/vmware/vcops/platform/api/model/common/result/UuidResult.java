/*
 * Carries one UUID, or an error with a tracer. getId returns null when no id was given or set.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.UUID;

public class UuidResult extends PlatformResult {
    private static final long serialVersionUID = 1003714008735182760L;
    private UUID id;

    public UuidResult() {}

    public UuidResult(UUID id) {
        this.id = id;
    }

    public UuidResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public UuidResult(LocalizedMsg errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public UuidResult(PlatformError platformError, PlatformTracer tracer) {
        super(platformError, tracer);
    }

    /**
     * Parses with UUID.fromString, which throws IllegalArgumentException for text not in UUID form
     * and NullPointerException for null; in either case the old id stays in place.
     */
    public void setUuid(String id) {
        this.id = UUID.fromString(id);
    }

    public void setUuid(UUID id) {
        this.id = id;
    }

    public UUID getId() {
        return id;
    }
}
