/*
 * Result whose list of capacity metric key infos starts empty and is filled by callers after
 * construction. The error constructor leaves the list empty as well, rather than null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.List;

public class CapacityMetricKeyInfoResult extends PlatformResult {

    private static final long serialVersionUID = -7690328589433046316L;

    public final List<CapacityMetricKeyInfo> capacityMetricKeyNames = new ArrayList<CapacityMetricKeyInfo>();

    public CapacityMetricKeyInfoResult(final PlatformTracer tracer) {
        super(tracer);
    }

    public CapacityMetricKeyInfoResult(final String errorMessage, final PlatformTracer tracer) {
        super(errorMessage, tracer);
    }
}
