/*
 * Result wrapping one DistributedTaskBalancingScheme. The error constructor leaves the scheme
 * null, so callers check the error state or null before using it.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.distributedtask.DistributedTaskBalancingScheme;

public class DistrubutedTaskBalancingSchemeResult extends PlatformResult {

    private static final long serialVersionUID = 8727443982906983658L;

    private DistributedTaskBalancingScheme scheme;

    public DistrubutedTaskBalancingSchemeResult(DistributedTaskBalancingScheme scheme) {
        this.scheme = scheme;
    }

    public DistrubutedTaskBalancingSchemeResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public DistributedTaskBalancingScheme getScheme() {
        return scheme;
    }
}
