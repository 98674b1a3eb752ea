/*
 * Holds a fixed table, built once when the class loads, from a component kind (Analytics,
 * Collector, Web or MQ) to the regular expressions naming the metrics to gather for that kind. It
 * also defines a small value holder that pairs a resource with one attribute key. After the static
 * block runs, the table is only read, through getMetricsForKind.
 */
package com.galvarex.alive.common.dataobject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public class SupportBundleMetricManager {
    /**
     * Written only in the static block below and read afterwards; each value is the list object
     * built there, not a copy.
     */
    private static final Map<String, List<Pattern>> metricMap = new HashMap<>();

    static {
        List<Pattern> metrics;

        // The one list variable is reused, but each block assigns a fresh ArrayList before filling
        // it, so no two kinds share a list.
        metrics = new ArrayList<>();
        metrics.add(Pattern.compile("ActiveAlarms"));
        metrics.add(Pattern.compile("ActiveAlerts"));
        metrics.add(Pattern.compile("CommittedMemory"));
        metrics.add(Pattern.compile("CPUUsage"));
        metrics.add(Pattern.compile("CurrentHeapSize"));
        metrics.add(Pattern.compile("FingerprintThreads"));
        metrics.add(Pattern.compile("Threads"));
        metrics.add(Pattern.compile("UsedMemory"));
        // The pipe is escaped because an unescaped | means alternation in a regex; this pattern
        // matches the literal name ReplicationServer|FailedItemsCount.
        metrics.add(Pattern.compile("ReplicationServer\\|FailedItemsCount"));
        metrics.add(Pattern.compile("ReplicationServer\\|WorkItemsCount"));
        metricMap.put("Analytics", metrics);

        metrics = new ArrayList<>();
        metrics.add(Pattern.compile("CPUUsage"));
        metrics.add(Pattern.compile("CurrentHeapSize"));
        metrics.add(Pattern.compile("FreePhysicalMemory"));
        metrics.add(Pattern.compile("Threads"));
        metricMap.put("Collector", metrics);

        metrics = new ArrayList<>();
        metrics.add(Pattern.compile("ActiveSessionsCount"));
        metrics.add(Pattern.compile("ConfiguredResources"));
        metrics.add(Pattern.compile("CPUUsage"));
        metrics.add(Pattern.compile("CurrentHeapSize"));
        metrics.add(Pattern.compile("ProcessedMetricIDRequests"));
        metrics.add(Pattern.compile("Threads"));
        metrics.add(Pattern.compile("UsersCount"));
        metricMap.put("Web", metrics);

        metrics = new ArrayList<>();
        metrics.add(Pattern.compile("Broker\\|TotalMessageCount"));
        metrics.add(Pattern.compile("Broker\\|MemoryPercentUsage"));
        metrics.add(Pattern.compile("Queues:dataQueue\\|ConsumerCount"));
        metrics.add(Pattern.compile("Queues:dataQueue\\|QueueSize"));
        metrics.add(Pattern.compile("Queues:dataQueue\\|MemoryPercentUsage"));
        // The \d+ lets one pattern cover every numbered receive queue, e.g.
        // Queues:receiveQueue3|QueueSize.
        metrics.add(Pattern.compile("Queues:receiveQueue\\d+\\|ConsumerCount"));
        metrics.add(Pattern.compile("Queues:receiveQueue\\d+\\|QueueSize"));
        metrics.add(Pattern.compile("Queues:receiveQueue\\d+\\|MemoryPercentUsage"));
        metrics.add(Pattern.compile("Queues:sendQueue\\|ConsumerCount"));
        metrics.add(Pattern.compile("Queues:sendQueue\\|QueueSize"));
        metrics.add(Pattern.compile("Queues:sendQueue\\|MemoryPercentUsage"));
        metricMap.put("MQ", metrics);
    }

    /**
     * Returns the stored list itself, so a caller that changes it changes the shared table; an
     * unknown key gives null rather than an empty list.
     */
    public static List<Pattern> getMetricsForKind(String kindKey) {
        return metricMap.get(kindKey);
    }

    /**
     * Pairs a resource, by id and name, with one attribute key, by id and name; all four fields
     * are final and set only by the constructor.
     */
    public static class SupportBundleMetric {
        public final int resourceId;
        public final String resourceName;
        public final int attrKeyId;
        public final String attrKey;

        public SupportBundleMetric(int resourceId, String resourceName, int attrKeyId, String attrKey) {
            this.resourceId = resourceId;
            this.resourceName = resourceName;
            this.attrKeyId = attrKeyId;
            this.attrKey = attrKey;
        }
    }
}
