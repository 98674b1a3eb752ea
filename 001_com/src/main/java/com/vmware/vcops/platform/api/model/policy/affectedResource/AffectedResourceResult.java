/*
 * Carries either one page of affected resource items or an error. The first constructor wraps the
 * found items together with the search parameters that produced them. The other constructors carry
 * a plain message, a localized message or both, each with a tracer, for a failed request.
 */
package com.vmware.vcops.platform.api.model.policy.affectedResource;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.PaginationResult;

import java.util.List;

public class AffectedResourceResult extends PaginationResult<AffectedResourceField, AffectedResourceItem, String> {
    private static final long serialVersionUID = 1L;

    public AffectedResourceResult(List<AffectedResourceItem> elements, AffectedResourceSearchParam searchParam) {
        super(elements, searchParam);
    }

    public AffectedResourceResult(String errorMessage, PlatformTracer platformTracer) {
        super(errorMessage, platformTracer);
    }

    public AffectedResourceResult(LocalizedMsg localizedMsg, PlatformTracer platformTracer) {
        super(localizedMsg, platformTracer);
    }

    public AffectedResourceResult(String errorMessage, LocalizedMsg localizedMsg, PlatformTracer platformTracer) {
        super(errorMessage, localizedMsg, platformTracer);
    }

    public List<AffectedResourceItem> getAllPackageItems() {
        // Returns the same list as getElements under another name.
        return this.getElements();
    }

}
