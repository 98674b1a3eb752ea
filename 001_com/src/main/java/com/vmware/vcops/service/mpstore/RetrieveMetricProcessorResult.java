/*
 * Carries a PlatformResult outcome plus a map from mp string to MetricProcessorInfo. The map is
 * attached after construction and stays null until setMpInfo is called.
 */
package com.vmware.vcops.service.mpstore;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;

public class RetrieveMetricProcessorResult extends PlatformResult {

    // map of MP -> MetricProcessorInfo objects
    private Map<String, MetricProcessorInfo> mpInfo;
    public static final long serialVersionUID = 1L;

    public RetrieveMetricProcessorResult(PlatformTracer tracer) {
        super(tracer);
    }

    public RetrieveMetricProcessorResult (PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
    }

    /**
     * Stores the caller's map itself rather than a copy, so later changes to that map show through
     * getMpInfo.
     */
    public void setMpInfo(Map<String, MetricProcessorInfo> info) {
        this.mpInfo = info;
    }

    public Map<String, MetricProcessorInfo> getMpInfo() {
        return mpInfo;
    }

    @Override
    public String toString() {
        return "RetrieveMetricProcessorResult [mpInfo=" + mpInfo + "]";
    }
}
