/*
 * Wraps an array of metric values as a platform result. The array is kept and returned as the same
 * reference, with no copy. Error constructors leave it null, so callers must check for null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class AvailableMetrics extends PlatformResult {

    private static final long serialVersionUID = 628873345964073664L;

    private long[] metrics = null;

    public AvailableMetrics(long[] metrics) {
        this.metrics = metrics;
    }

    public AvailableMetrics(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public AvailableMetrics(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
    }

    public long[] getMetrics() {
        return metrics;
    }
}
