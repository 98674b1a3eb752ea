/*
 * Stores a Pair of DataPointLists for each resource UUID and metric key, holding the loaded
 * metrics and the projection baseline, and merges partial results. The outer map stays null until
 * a constructor, the setter or an add call supplies one, so getMetricsAndProjectionBaseLines may
 * return null.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.dataobject.DataPointList;
import com.galvarex.alive.common.util.Pair;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * A container class to hold the result of a request to load resource
 * metrics and projection baseline
 *
 */
public class ResourceMetricsAndProjectionBaseLineResult extends PlatformResult {

    private static final long serialVersionUID = -3954993658346829733L;

    private Map<UUID, Map<MetricKey, Pair<DataPointList, DataPointList>>> metricsAndProjectionBaseLines = null;

    public ResourceMetricsAndProjectionBaseLineResult() {
        super();
    }

    public ResourceMetricsAndProjectionBaseLineResult(String errorMessage, PlatformTracer parentTracer) {
        super(errorMessage, parentTracer);
    }

    public ResourceMetricsAndProjectionBaseLineResult(
            Map<UUID, Map<MetricKey, Pair<DataPointList, DataPointList>>> metricsAndProjectionBaseLines) {
        this.metricsAndProjectionBaseLines = metricsAndProjectionBaseLines;
    }

    public void setMetricsAndProjectionBaseLines(
            Map<UUID, Map<MetricKey, Pair<DataPointList, DataPointList>>> metricsAndProjectionBaseLines) {
        this.metricsAndProjectionBaseLines = metricsAndProjectionBaseLines;
    }

    public Map<UUID, Map<MetricKey, Pair<DataPointList, DataPointList>>> getMetricsAndProjectionBaseLines() {
        return metricsAndProjectionBaseLines;
    }

    /**
     * Replaces any earlier inner map for the same resource rather than adding to it; the lazily
     * created HashMap accepts a null UUID or a null value.
     */
    public void addMetricsAndProjectionBaseLines(UUID resourceUuid,
            Map<MetricKey, Pair<DataPointList, DataPointList>> value) {
        if (metricsAndProjectionBaseLines == null) {
            metricsAndProjectionBaseLines = new HashMap<UUID, Map<MetricKey, Pair<DataPointList, DataPointList>>>();
        }
        metricsAndProjectionBaseLines.put(resourceUuid, value);
    }

    @Override
    public void merge(PlatformResult obj) {
        // Results of any other type are ignored, and the parent merge is skipped too.
        if (obj instanceof ResourceMetricsAndProjectionBaseLineResult) {
            ResourceMetricsAndProjectionBaseLineResult el = (ResourceMetricsAndProjectionBaseLineResult) obj;
            Map<UUID, Map<MetricKey, Pair<DataPointList, DataPointList>>> metricsAndProjectionBaseLines = el.getMetricsAndProjectionBaseLines();
            if (metricsAndProjectionBaseLines != null) {
                if (this.metricsAndProjectionBaseLines == null) {
                    // The other result's map is adopted as the same object, so later adds here
                    // also show up in that result.
                    this.metricsAndProjectionBaseLines = metricsAndProjectionBaseLines;
                }
                else {
                    // Merging works per resource, not per metric: if both results hold resource R,
                    // with {m1} here and {m2} incoming, R ends up with {m2} only.
                    this.metricsAndProjectionBaseLines.putAll(metricsAndProjectionBaseLines);
                }
            }
            // The parent merge runs only after the data has been combined, and only for a matching
            // type.
            super.merge(obj);
        }
    }
}
