/*
 * Collects per-disk metric samples for one storage profile at a VM, VDC or cloud level and folds
 * them into one series per metric. addDiskMetrics keeps only the entries whose metric key text
 * contains the given id, turns each into a VMMetric with the default interval, and files it by
 * metric name in baseMetricsMap. aggregateBaseMetrics then takes each name listed in
 * METRICS_AGGRMETHOD_MAP, groups its samples by timestamp, and appends one combined VMMetric per
 * timestamp to aggregatedMetricsList. Add every disk's metrics before aggregating, because samples
 * added later are only picked up by another aggregation call.
 */
package com.vmware.vcops.adapter3.hcm;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.hcm.MetricProcessor.AggregateMethod;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class StorageProfile implements VMMetricAdapter.VdcStorageProfile {
    public enum Level {
        VM, VDC, CLOUD
    }

    ;

    /**
     * Decides which metric names are aggregated and how: counts and sizes such as iops are
     * combined with Sum, and latencies and rates with Avg. A name that is not in this map is still
     * stored by addDiskMetrics but is dropped by aggregateBaseMetrics.
     */
    public static Map<String, AggregateMethod> METRICS_AGGRMETHOD_MAP = new HashMap<>();

    static {
        METRICS_AGGRMETHOD_MAP.put("commandsAveraged_average", AggregateMethod.Sum);
        METRICS_AGGRMETHOD_MAP.put("numberReadAveraged.average", AggregateMethod.Sum);
        METRICS_AGGRMETHOD_MAP.put("numberWriteAveraged.average", AggregateMethod.Sum);

        METRICS_AGGRMETHOD_MAP.put("iops", AggregateMethod.Sum);
        METRICS_AGGRMETHOD_MAP.put("provisioned", AggregateMethod.Sum);

        METRICS_AGGRMETHOD_MAP.put("totalLatency.average", AggregateMethod.Avg);
        METRICS_AGGRMETHOD_MAP.put("totalReadLatency.average", AggregateMethod.Avg);
        METRICS_AGGRMETHOD_MAP.put("totalWriteLatency.average", AggregateMethod.Avg);
        METRICS_AGGRMETHOD_MAP.put("read.average", AggregateMethod.Avg);
        METRICS_AGGRMETHOD_MAP.put("write.average", AggregateMethod.Avg);
        METRICS_AGGRMETHOD_MAP.put("usage.average", AggregateMethod.Avg);
        METRICS_AGGRMETHOD_MAP.put("readIOSize.latest", AggregateMethod.Avg);
        METRICS_AGGRMETHOD_MAP.put("writeIOSize.latest", AggregateMethod.Avg);
        METRICS_AGGRMETHOD_MAP.put("readLatencyUS.latest", AggregateMethod.Avg);
        METRICS_AGGRMETHOD_MAP.put("writeLatencyUS.latest", AggregateMethod.Avg);

    }

    private String name;
    private final Level level;
    private String levelIdentifier;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Level getLevel() {
        return level;
    }

    public String getLevelIdentifier() {
        return levelIdentifier;
    }

    public void setLevelIdentifier(String levelIdentifier) {
        this.levelIdentifier = levelIdentifier;
    }

    public List<ResourceKey> getChildKeys() {
        return childKeys;
    }

    public List<VMMetric> getAggregatedMetricsList() {
        return aggregatedMetricsList;
    }

    /**
     * Filled by aggregateBaseMetrics and only ever appended to, so each aggregation call adds a
     * further entry per metric and timestamp.
     */
    private final List<VMMetric> aggregatedMetricsList = new ArrayList<>();
    /**
     * Raw samples keyed by VMMetric name, which is also the lookup key into
     * METRICS_AGGRMETHOD_MAP.
     */
    private final Map<String, List<VMMetric>> baseMetricsMap = new HashMap<>();
    private final List<ResourceKey> childKeys = new ArrayList<>();

    public StorageProfile(Level level, String levelIdentifier, String name) {
        this.level = level;
        this.levelIdentifier = levelIdentifier;
        this.name = name;
    }

    public void addDiskMetrics(Map<MetricKey, MetricData> diskMetricsMap, String id) {
        for (Entry<MetricKey, MetricData> metricEntry : diskMetricsMap.entrySet()) {

            // The id match is a substring test on the key's metric text, so an id that forms part
            // of a longer identifier also matches.
            if (!metricEntry.getKey().getMetric().contains(id)) {
                continue;
            }
            MetricData metricData = metricEntry.getValue();

            addToMap(new VMMetric(metricData.getMetricKey().getMetricName(), metricData.getValue(), metricData.getTimestamp(), HCMConstants.DEFAULT_METRICS_INTERVAL));
        }
    }

    public void aggregateBaseMetrics() {
        for (Entry<String, List<VMMetric>> metricsEntry : baseMetricsMap.entrySet()) {

            String metricName = metricsEntry.getKey();
            if (!METRICS_AGGRMETHOD_MAP.containsKey(metricName)) {
                continue;
            }

            // Example: two disks each report iops at the same timestamp T, so both land in the
            // list for T and become a single iops VMMetric at T, combined with Sum.
            Map<Long, List<VMMetric>> metricsByTimeMap = new HashMap<>();
            for (VMMetric metric : metricsEntry.getValue()) {
                if (!metricsByTimeMap.containsKey(metric.getTimestampInMS())) {
                    metricsByTimeMap.put(metric.getTimestampInMS(), new ArrayList<VMMetric>());
                }
                metricsByTimeMap.get(metric.getTimestampInMS()).add(metric);
            }

            // HashMap key order is not sorted, so the entries are not appended in time order.
            for (Long timestamp : metricsByTimeMap.keySet()) {
                List<VMMetric> metricList = metricsByTimeMap.get(timestamp);
                // Every metric in this list has the same name, so the last one supplies the name,
                // and its interval is reused for the result.
                VMMetric lastMetric = metricList.get(metricList.size() - 1);
                Object data = HCMUtil.aggregateMetrics(metricList, METRICS_AGGRMETHOD_MAP.get(lastMetric.getName()));
                aggregatedMetricsList.add(new VMMetric(lastMetric.getName(), data, timestamp, lastMetric.getInterval()));
            }
        }
    }

    private void addToMap(VMMetric vmMetric) {
        if (!baseMetricsMap.containsKey(vmMetric.getName())) {
            baseMetricsMap.put(vmMetric.getName(), new ArrayList<VMMetric>());
        }
        baseMetricsMap.get(vmMetric.getName()).add(vmMetric);
    }
}
