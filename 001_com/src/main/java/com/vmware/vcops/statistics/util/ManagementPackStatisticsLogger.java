/*
 * Renders adapter kind statistics as a bordered text table for debug logging. A first pass finds
 * the widest label among adapter-and-resource-kind pairs, metric keys and property keys to fix the
 * table width; a second pass writes, per adapter kind, its per-instance monitoring counts and
 * instance-generated summary, then per resource kind its per-instance counts, metric and property
 * counters and totals. Rows are padded so their width equals that of the separator line.
 */
package com.vmware.vcops.statistics.util;

import com.vmware.vcops.statistics.AdapterKindStats;
import com.vmware.vcops.statistics.ResourceKindStats;

import java.util.Collection;
import java.util.Map;

public class ManagementPackStatisticsLogger {

    public static String getStatisticsDump(Collection<AdapterKindStats> adapterKindStats) {
        // Callers treat the empty string as nothing to log.
        if (adapterKindStats == null || adapterKindStats.isEmpty()) {
            return "";
        }
        // Compute max line length.
        int lineMaxLength = 0;
        // Adapter kind names are measured only joined with a resource kind, so an adapter kind
        // without resource kinds adds nothing to the width.
        for (AdapterKindStats adapterKindStat : adapterKindStats) {
            for (ResourceKindStats resourceKindStat : adapterKindStat.getResourceKindStats().values()) {
                String line = adapterKindStat.getAdapterKind() + ", " + resourceKindStat.getResourceKind();
                if (line.length() > lineMaxLength) {
                    lineMaxLength = line.length();
                }
                lineMaxLength = calculateColumnLength(lineMaxLength, resourceKindStat.getMetricStats().keySet());
                lineMaxLength = calculateColumnLength(lineMaxLength, resourceKindStat.getPropertyStats().keySet());
            }
        }
        // Adds 18 for the value column and borders, with a floor of 55: a longest label of 30
        // gives 55, one of 50 gives 68.
        lineMaxLength = (lineMaxLength + 18 < 55) ? 55 : (lineMaxLength + 18);
        // The value column is always 15 wide and the label column takes the rest, e.g. 40 and 15
        // for a width of 55.
        final int firstColumnLength = lineMaxLength - 15;
        final int secondColumnLength = lineMaxLength - firstColumnLength;
        // The separator is "|", lineMaxLength dashes and "|"; data rows match it as 1 + first + 1
        // + second, since the value text carries the closing "|" inside the second column.
        final String line = getLineStr(lineMaxLength);
        StringBuilder output = new StringBuilder();
        for (AdapterKindStats adapterKindStat : adapterKindStats) {
            output.append(System.lineSeparator()).append(line);
            output.append("|").append(padRight("Adapter Kind: " + adapterKindStat.getAdapterKind(), lineMaxLength))
                    .append("|").append(System.lineSeparator());
            output.append(line);
            Map<Integer, DoubleCounter> aiMonitoringResourceCounts = adapterKindStat.getAiMonitoringResourceCounts();
            // The per-instance block appears only when instance counts exist.
            if (!aiMonitoringResourceCounts.isEmpty()) {
                output.append("|").append(padLeft("Monitoring resources per AI", lineMaxLength)).append("|")
                        .append(System.lineSeparator());
                output.append(line);
                appendMonitoringResPerAi(firstColumnLength, secondColumnLength, line, output, aiMonitoringResourceCounts);
            }
            output.append("|").append(padLeft("Instance generated metric statistics", lineMaxLength)).append("|")
                    .append(System.lineSeparator());
            output.append(line);
            AdapterKindStats.InstGenSummarizedMetrics instGenSummarizedMetrics = adapterKindStat.getInstGenSummarizedMetrics();
            // Counters print through DoubleCounter.toString with one decimal place, e.g. 12.0.
            output.append("|").append(padRight("Total number of monitoring resources", firstColumnLength)).append("|")
                    .append(padLeft(instGenSummarizedMetrics.monitoringResources + "|", secondColumnLength))
                    .append(System.lineSeparator());
            output.append("|").append(padRight("Total number of not existing objects", firstColumnLength)).append("|")
                    .append(padLeft(instGenSummarizedMetrics.notExistingResources + "|", secondColumnLength))
                    .append(System.lineSeparator());
            output.append("|").append(padRight("Total number of new resources", firstColumnLength)).append("|")
                    .append(padLeft(instGenSummarizedMetrics.newResources + "|", secondColumnLength))
                    .append(System.lineSeparator());
            output.append("|").append(padRight("Total number of new metrics", firstColumnLength)).append("|")
                    .append(padLeft(instGenSummarizedMetrics.newMetrics + "|", secondColumnLength))
                    .append(System.lineSeparator());
            output.append("|").append(padRight("Total number of new properties", firstColumnLength)).append("|")
                    .append(padLeft(instGenSummarizedMetrics.newProperties + "|", secondColumnLength))
                    .append(System.lineSeparator());
            output.append("|").append(padRight("Total number of relationship updates", firstColumnLength)).append("|")
                    .append(padLeft(instGenSummarizedMetrics.relationshipChanges + "|", secondColumnLength))
                    .append(System.lineSeparator());
            output.append("|").append(padRight("Total number of property updates", firstColumnLength)).append("|")
                    .append(padLeft(instGenSummarizedMetrics.propertyValueChanges + "|", secondColumnLength))
                    .append(System.lineSeparator());
            output.append(line);
            for (ResourceKindStats resourceKindStat : adapterKindStat.getResourceKindStats().values()) {
                output.append("|").append(padRight("Resource Kind: " + resourceKindStat.getResourceKind(), lineMaxLength)).append("|")
                        .append(System.lineSeparator());
                output.append(line);
                Map<Integer, DoubleCounter> aiMonitoringResourceCountsPerRk = resourceKindStat.getAiMonitoringResourceCounts();
                if (!aiMonitoringResourceCountsPerRk.isEmpty()) {
                    output.append("|").append(padLeft("Monitoring resources per AI", lineMaxLength)).append("|")
                            .append(System.lineSeparator());
                    output.append(line);
                    appendMonitoringResPerAi(firstColumnLength, secondColumnLength, line, output,
                            aiMonitoringResourceCountsPerRk);
                }
                Map<String, DoubleCounter> metricStats = resourceKindStat.getMetricStats();
                if (metricStats != null && !metricStats.isEmpty()) {
                    output.append("|").append(padLeft("Metric statistics", lineMaxLength)).append("|")
                            .append(System.lineSeparator());
                    output.append(line);
                    // Every entry of the map is printed, so on a retrieval result this shows only
                    // the entries kept by getTop.
                    appendMetricData(firstColumnLength, secondColumnLength, line, output, metricStats);
                }
                Map<String, DoubleCounter> propertyStats = resourceKindStat.getPropertyStats();
                if (propertyStats != null && !propertyStats.isEmpty()) {
                    output.append("|").append(padLeft("Property statistics", lineMaxLength)).append("|")
                            .append(System.lineSeparator());
                    output.append(line);
                    appendMetricData(firstColumnLength, secondColumnLength, line, output, propertyStats);
                }
                output.append("|").append(padRight("Total number of resources", firstColumnLength)).append("|")
                        .append(padLeft(resourceKindStat.numberOfResources + "|", secondColumnLength))
                        .append(System.lineSeparator());
                output.append("|").append(padRight("Total number of unique string values", firstColumnLength)).append("|")
                        .append(padLeft(resourceKindStat.uniqueStringValueCount + "|", secondColumnLength))
                        .append(System.lineSeparator());
                output.append("|").append(padRight("Total number of property value changes", firstColumnLength)).append("|")
                        .append(padLeft(resourceKindStat.propertyValueChangeCount + "|", secondColumnLength))
                        .append(System.lineSeparator());
                output.append(line);
            }
        }
        return output.toString();
    }

    /**
     * Writes one row per entry in the map's iteration order, then two separator lines, so each
     * section ends with a doubled border.
     */
    private static void appendMetricData(int firstColumnLength, int secondColumnLength, String line, StringBuilder output, Map<String, DoubleCounter> map) {
        for (Map.Entry<String, DoubleCounter> topStrMetricsEntry : map.entrySet()) {
            output.append("|").append(padRight(topStrMetricsEntry.getKey(), firstColumnLength)).append("|")
                    .append(padLeft(topStrMetricsEntry.getValue() + "|", secondColumnLength))
                    .append(System.lineSeparator());
        }
        output.append(line).append(line);
    }

    /**
     * Writes two rows per instance id, the id and its count; the count is concatenated as a raw
     * double, so 5 prints as 5.0 and 10000000 as 1.0E7, unlike the one-decimal toString used
     * elsewhere.
     */
    private static void appendMonitoringResPerAi(int firstColumnLength, int secondColumnLength, String line, StringBuilder output, Map<Integer, DoubleCounter> map) {
        for (Map.Entry<Integer, DoubleCounter> entry : map.entrySet()) {
            output.append("|").append(padRight("Instance Id", firstColumnLength)).append("|")
                    .append(padLeft(entry.getKey() + "|", secondColumnLength))
                    .append(System.lineSeparator());
            output.append("|").append(padRight("Number of monitoring resources", firstColumnLength)).append("|")
                    .append(padLeft(entry.getValue().getCount() + "|", secondColumnLength))
                    .append(System.lineSeparator());
        }
        output.append(line);
    }

    /**
     * Returns the larger of initialLength and the longest key; an empty collection returns
     * initialLength unchanged.
     */
    private static int calculateColumnLength(int initialLength, Collection<String> metrics) {
        for (String metricKey : metrics) {
            if (metricKey.length() > initialLength) {
                initialLength = metricKey.length();
            }
        }
        return initialLength;
    }

    /**
     * The capacity is only a sizing hint; the appended line separator may grow the builder.
     */
    private static String getLineStr(int count) {
        StringBuilder result = new StringBuilder(count + 2);
        result.append("|");
        for (int i = 0; i < count; i++) {
            result.append("-");
        }
        result.append("|").append(System.lineSeparator());
        return result.toString();
    }

    /**
     * Left-justifies s in n characters; longer strings are kept whole, not cut, so such a row ends
     * up wider than the border. Every width used here is at least 15.
     */
    private static String padRight(String s, int n) {
        return String.format("%1$-" + n + "s", s);
    }

    /**
     * Right-justifies s in n characters, so each value sits against the closing border it carries.
     */
    private static String padLeft(String s, int n) {
        return String.format("%1$" + n + "s", s);
    }
}
