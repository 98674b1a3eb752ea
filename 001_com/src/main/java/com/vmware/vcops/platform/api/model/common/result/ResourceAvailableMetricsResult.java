/*
 * Maps resource ids to the metric attribute ids available for them, with a null-safe lookup per
 * resource and a merge that folds in another result's map.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.Map;
import java.util.Set;

public class ResourceAvailableMetricsResult extends PlatformResult {
    private static final long serialVersionUID = 2503142886411065092L;

    /* Map resource to a Set of metric attribute ids */
    private Map<Integer, Set<Integer>> res2AvalMetric;

    public ResourceAvailableMetricsResult() {
        this.res2AvalMetric = null;
    }

    public ResourceAvailableMetricsResult(Map<Integer, Set<Integer>> res2AvalMetric) {
        this.res2AvalMetric = res2AvalMetric;
    }

    public void setAvailableMetrics(Map<Integer, Set<Integer>> res2AvalMetric) {
        this.res2AvalMetric = res2AvalMetric;
    }

    public ResourceAvailableMetricsResult(String errorMessage, PlatformTracer tracer) {
        super(errorMessage, tracer);
    }

    public ResourceAvailableMetricsResult(PlatformError error, PlatformTracer tracer) {
        super(error, tracer);
    }
    
    public Map<Integer, Set<Integer>> getResToAvailableMetricsMap() {
        return this.res2AvalMetric;
    }

    /**
     * Null means either that no map was set or that the resource has no entry; the two cases are
     * not told apart.
     */
    public Set<Integer> getAvailableMetrics(int resourceId) {
        return (this.res2AvalMetric != null) ? this.res2AvalMetric.get(resourceId) : null;
    }

    /**
     * putAll replaces rather than unions: resource 7 with {1, 2} here and {3} in the other ends as
     * {3}. A null map here takes the other's map object itself, which the two results then share;
     * other result types are ignored.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof ResourceAvailableMetricsResult) {
            // Merge the available metrics data structure.
            Map<Integer, Set<Integer>> res2AvalMetric = ((ResourceAvailableMetricsResult)obj).res2AvalMetric;
            if (res2AvalMetric == null) {
                // Nothing to merge with existing res2AvalMetrics data structure
            } else {
                if (this.res2AvalMetric == null) {
                    this.res2AvalMetric = res2AvalMetric;
                } else {
                    this.res2AvalMetric.putAll(res2AvalMetric);
                }
            }

            super.merge(obj);
        }
    }
}
