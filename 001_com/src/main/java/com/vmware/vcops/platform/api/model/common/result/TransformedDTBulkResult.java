/*
 * Holds data points grouped first by resource key and then by metric key, and merges bulk results
 * by combining their outer maps.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcops.common.stats.DataPoint;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransformedDTBulkResult extends PlatformResult {
    private static final long serialVersionUID = 1L;
    private Map<ResourceKey, Map<MetricKey, List<DataPoint>>> transformedDTMap;

    /**
     * The map stays null until it is set or a merge brings one in.
     */
    public TransformedDTBulkResult() {

    }

    public TransformedDTBulkResult(String errMsg, PlatformTracer parentTracer) {
        super(errMsg, parentTracer);
    }

    public Map<ResourceKey, Map<MetricKey, List<DataPoint>>> getTransformedDTMap() {
        return transformedDTMap;
    }

    public void setTransformedDTMap(
            Map<ResourceKey, Map<MetricKey, List<DataPoint>>> transformedDTMap) {
        this.transformedDTMap = transformedDTMap;
    }

    /**
     * A fresh HashMap is created when this map is null, so the other result's map object is never
     * shared. putAll works on the outer key only: if both results hold resource R, the other's
     * whole metric map for R replaces this one's, so {R:{m1}} merged with {R:{m2}} gives {R:{m2}}.
     * Other result types are ignored.
     */
    @Override
    public void merge(PlatformResult obj) {
        if (obj instanceof TransformedDTBulkResult) {
            TransformedDTBulkResult otherResult = (TransformedDTBulkResult) obj;
            if (otherResult.transformedDTMap != null) {
                if (transformedDTMap == null) {
                    transformedDTMap = new HashMap<ResourceKey, Map<MetricKey, List<DataPoint>>>();
                }
                transformedDTMap.putAll(otherResult.transformedDTMap);
            }
            super.merge(obj);
        }
    }
}
