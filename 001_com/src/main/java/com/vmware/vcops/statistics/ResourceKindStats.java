/*
 * Holds counters for one resource kind: per-key metric and property counts, three scalar totals,
 * and the largest monitoring resource count seen per instance id. The totals are public
 * DoubleCounter fields that ManagementPackStatistics updates directly, while the keyed maps are
 * filled through the increment methods and bulk-replaced through the setters. The getters return
 * the live maps.
 */
package com.vmware.vcops.statistics;

import com.vmware.vcops.statistics.util.DoubleCounter;
import com.vmware.vcops.statistics.util.TopStatsRetriever;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class ResourceKindStats implements Serializable {
    private static final long serialVersionUID = 5349124128316374864L;
    private final String resourceKind;
    private final Map<String, DoubleCounter> metrics;
    private final Map<String, DoubleCounter> properties;
    public final DoubleCounter uniqueStringValueCount = new DoubleCounter();
    public final DoubleCounter propertyValueChangeCount = new DoubleCounter();
    public final DoubleCounter numberOfResources = new DoubleCounter();
    private final Map<Integer, DoubleCounter> aiMonitoringResourceCounts;

    public ResourceKindStats(String resourceKind) {
        this.resourceKind = resourceKind;
        this.aiMonitoringResourceCounts = new HashMap<>();
        // Metric and property keys compare without regard to case, so "CPU" and "cpu" count into
        // one counter, kept under whichever spelling was inserted first.
        this.metrics = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        this.properties = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    public String getResourceKind() {
        return resourceKind;
    }

    public Map<Integer, DoubleCounter> getAiMonitoringResourceCounts() {
        return aiMonitoringResourceCounts;
    }

    public Map<String, DoubleCounter> getMetricStats() {
        return metrics;
    }

    public Map<String, DoubleCounter> getTopMetricStats(int topCount) {
        return TopStatsRetriever.getTop(metrics, topCount);
    }

    /**
     * Keeps the maximum, not the sum: a new id starts at 0, so a first count of 3 stores 3, a
     * later 2 leaves it and a later 5 raises it to 5; a negative count never lowers a fresh entry
     * below 0.
     */
    public void addAiMonitoringResourceCounts(Integer instanceId, double count) {
        DoubleCounter instMonResCount = aiMonitoringResourceCounts.computeIfAbsent(instanceId, v -> new DoubleCounter());
        if (instMonResCount.getCount() < count) {
            instMonResCount.setCount(count);
        }
    }

    public void incrementMetricStat(String mk) {
        incrementMetricStatBy(mk, 1);
    }

    public void incrementMetricStatBy(String mk, double value) {
        metrics.computeIfAbsent(mk, v -> new DoubleCounter()).incrementBy(value);
    }

    /**
     * Null or empty input is ignored; otherwise each entry is put into the existing map, replacing
     * a counter whose key matches case-insensitively and keeping all others.
     */
    public void setMetricStats(Map<String, DoubleCounter> stats) {
        if (stats == null || stats.isEmpty()) {
            return;
        }
        metrics.putAll(stats);
    }

    public Map<String, DoubleCounter> getPropertyStats() {
        return properties;
    }

    public Map<String, DoubleCounter> getTopPropertyStats(int topCount) {
        return TopStatsRetriever.getTop(properties, topCount);
    }

    public void incrementPropertyStat(String mk) {
        properties.computeIfAbsent(mk, v -> new DoubleCounter()).increment();
    }

    public void incrementPropertyStatBy(String mk, double value) {
        properties.computeIfAbsent(mk, v -> new DoubleCounter()).incrementBy(value);
    }

    /**
     * Same rules as setMetricStats.
     */
    public void setPropertyStats(Map<String, DoubleCounter> stats) {
        if (stats == null || stats.isEmpty()) {
            return;
        }
        properties.putAll(stats);
    }
}
