/*
 * Wraps the collector infos returned by a platform call, or an error message. The getter replaces
 * a missing collection with an empty list, so callers can iterate without a null check, even after
 * the error constructor.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.info.CollectorInfo;

import java.util.Collection;
import java.util.Collections;

public class CollectorInfos extends PlatformResult {

    private static final long serialVersionUID = 1995033807122969092L;

    private Collection<CollectorInfo> collectorInfos = null;

    public CollectorInfos(final Collection<CollectorInfo> collectorInfos) {
        this.collectorInfos = collectorInfos;
    }

    /**
     * Should be used only in case of error.
     */
    public CollectorInfos(final String errorMessage, final PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public Collection<CollectorInfo> getCollectorInfos() {
        if (collectorInfos != null) {
            return collectorInfos;
        }
        else {
            // The list from Collections.emptyList is immutable, so adding to it throws
            // UnsupportedOperationException.
            return Collections.emptyList();
        }
    }
}
