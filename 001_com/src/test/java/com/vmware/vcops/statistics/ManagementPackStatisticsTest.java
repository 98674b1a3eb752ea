/*
 * Builds per-node statistics with the node helper, adds them into a collector-side total, and then
 * summarizes, merges and renders them. node fills one adapter kind for one adapter instance with
 * two instance-generated metrics, the monitored-resource count and the new-metric count. It also
 * records the monitored count per instance on the VirtualMachine resource kind and adds one to a
 * counter per metric name. The merge test feeds merge with summaries made by the summary helper,
 * and every report is rendered from a summary's adapter kinds.
 */
package com.vmware.vcops.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.vmware.vcops.statistics.util.ManagementPackStatisticsLogger;

import java.util.Arrays;

import org.junit.Test;

/**
 * Management-pack statistics: each collector adds what its adapter instances report, the
 * analytics side merges the nodes' statistics, and the summary keeps the top metrics and renders
 * as a text report.
 */
public class ManagementPackStatisticsTest {

    /**
     * A metric name may repeat, and every occurrence adds one to that metric's count.
     */
    private static ManagementPackStatistics node(int instanceId, double monitored, double newMetrics, String... metrics) {
        ManagementPackStatistics stats = new ManagementPackStatistics();
        // computeIfAbsent passes the key to the constructor, so a new AdapterKindStats is created
        // only for the first report of this kind.
        AdapterKindStats vmware = stats.getAdapterKindStats().computeIfAbsent("VMWARE", AdapterKindStats::new);
        vmware.addInstanceGeneratedMetric(new MetricData(MetricKey.parseMetricKey("Instance Attributes|monitoringResources"), 0L, monitored), instanceId);
        vmware.addInstanceGeneratedMetric(new MetricData(MetricKey.parseMetricKey("Instance Attributes|newMetrics"), 0L, newMetrics), instanceId);
        ResourceKindStats vm = vmware.getResourceKindStats().computeIfAbsent("VirtualMachine", ResourceKindStats::new);
        vm.addAiMonitoringResourceCounts(instanceId, monitored);
        for (String metric : metrics) {
            vm.incrementMetricStat(metric);
        }
        return stats;
    }

    @Test
    public void nodesAreAddedThenSummarizedWithTopMetricsAndReported() {
        ManagementPackStatistics total = new ManagementPackStatistics();
        total.addStatisticsInfo(node(1, 10, 3, "cpu|usage", "cpu|usage", "mem|usage"));
        total.addStatisticsInfo(node(2, 5, 2, "cpu|usage", "disk|io"));
        // adapter kinds match without regard to case
        total.addStatisticsInfo(node(1, 8, 1, "disk|io"));

        // The argument 2 keeps the two metrics with the highest counts: cpu|usage has 3, disk|io
        // has 2, and mem|usage with 1 is dropped.
        ManagementPackStatistics summary = total.getManagementPackStatistics(2);
        AdapterKindStats vmware = summary.getAdapterKindStats().get("vmware");
        // monitored resources: the larger report of instance 1 (10) plus instance 2 (5)
        assertEquals(15.0, vmware.getInstGenSummarizedMetrics().monitoringResources.getCount(), 0);
        // New metrics add over all three reports: 3 + 2 + 1 = 6.
        assertEquals(6.0, vmware.getInstGenSummarizedMetrics().newMetrics.getCount(), 0);
        ResourceKindStats vm = vmware.getResourceKindStats().get("VirtualMachine");
        // The resource count follows the per-instance rule too: max(10, 8) + 5 = 15.
        assertEquals(15.0, vm.numberOfResources.getCount(), 0);
        // The kept metrics come out in descending count order.
        assertEquals(Arrays.asList("cpu|usage", "disk|io"), Arrays.asList(vm.getMetricStats().keySet().toArray()));
        assertEquals(3.0, vm.getMetricStats().get("cpu|usage").getCount(), 0);

        String report = ManagementPackStatisticsLogger.getStatisticsDump(summary.getAdapterKindStats().values());
        assertTrue(report, report.contains("Adapter Kind: VMWARE"));
        // The new-metric total appears in a pipe-delimited table row as 6.0.
        assertTrue(report, report.matches("(?s).*\\|Total number of new metrics\\s*\\|\\s*6\\.0\\|.*"));
    }

    /**
     * Adds one node's statistics into a fresh collector and returns the summary from the
     * no-argument form.
     */
    private static ManagementPackStatistics summary(ManagementPackStatistics collected) {
        ManagementPackStatistics stats = new ManagementPackStatistics();
        stats.addStatisticsInfo(collected);
        return stats.getManagementPackStatistics();
    }

    @Test
    public void mergingSummariesAddsTheirResourceCounts() {
        ManagementPackStatistics merged = new ManagementPackStatistics();
        merged.merge(summary(node(1, 10, 3, "cpu|usage")));
        // Instances 1 and 2 differ, so the resource counts add to 10 + 5 = 15, and cpu|usage adds
        // to 1 + 1 = 2.
        merged.merge(summary(node(2, 5, 2, "cpu|usage")));
        AdapterKindStats vmware = merged.getAdapterKindStats().get("VMWARE");
        assertEquals(15.0, vmware.getInstGenSummarizedMetrics().monitoringResources.getCount(), 0);
        assertEquals(15.0, vmware.getResourceKindStats().get("VirtualMachine").numberOfResources.getCount(), 0);
        assertEquals(2.0, vmware.getResourceKindStats().get("VirtualMachine").getMetricStats().get("cpu|usage").getCount(), 0);
    }

    @Test
    public void rowsWithALongMetricNameAreAsWideAsTheRules() {
        // 44 characters: longer than the 40 wide first column of the narrowest table
        String name = "datastore|totalLatency|readAverage|millisecs";
        String report = ManagementPackStatisticsLogger.getStatisticsDump(summary(node(1, 10, 3, name)).getAdapterKindStats().values());
        assertTrue(report, report.contains(name));
        // Every line of the trimmed report, rules and rows alike, must be as long as the first
        // line, so the long name has to widen its column everywhere.
        String[] lines = report.trim().split(System.lineSeparator());
        for (String line : lines) {
            assertEquals(report, lines[0].length(), line.length());
        }
    }
}
