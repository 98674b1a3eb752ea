/*
 * Collects statistics per adapter kind, each holding instance-generated summary counters and
 * per-resource-kind metric, property and resource counters, and combines them from other instances
 * in one of two ways. addStatisticsInfo carries over per-instance monitoring resource counts,
 * while merge folds the other side's resource totals straight into the running totals; both sum
 * every other counter key by key. getManagementPackStatistics builds a fresh instance holding the
 * top metric and property counts, turns per-instance counts into totals, and can dump the result
 * through ManagementPackStatisticsLogger at debug level.
 */
package com.vmware.vcops.statistics;

import com.vmware.vcops.statistics.util.DoubleCounter;
import com.vmware.vcops.statistics.util.ManagementPackStatisticsLogger;
import com.vmware.vrops.logging.LogManager;
import com.vmware.vrops.logging.Logger;

import java.io.Serializable;
import java.util.Map;
import java.util.TreeMap;

public class ManagementPackStatistics implements Serializable {
    private static final long serialVersionUID = 3215279650666318476L;
    private static final Logger logger = LogManager.getLogger(ManagementPackStatistics.class);
    /**
     * Keys compare without regard to case, so "Foo" and "foo" share one entry and iteration runs
     * in case-insensitive order; the getter hands out this live map, not a copy.
     */
    private final Map<String, AdapterKindStats> adapterKindStats;

    public ManagementPackStatistics() {
        adapterKindStats = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    }

    public Map<String, AdapterKindStats> getAdapterKindStats() {
        return adapterKindStats;
    }

    /**
     * Merges statistics information from two management packs.
     *
     * @param other
     *            Other statistics to merge into the current.
     */
    public synchronized void merge(ManagementPackStatistics other) {
        // The method is synchronized on this instance, so two merges into the same target run one
        // after the other.
        if (logger.isInfoEnabled()) {
            logger.info("Merging Management Pack statistics for " + other.adapterKindStats.size() + " adapter kinds.");
        }
        long startTime = System.currentTimeMillis();
        addStatisticsInfo(other, true);
        if (logger.isInfoEnabled()) {
            logger.info("Management Pack statistics merge took " + (System.currentTimeMillis() - startTime) + "ms.");
        }
    }

    /**
     * Adds statistics information from another management pack in this management pack.
     *
     * @param other
     *            Other statistics to add into the current.
     */
    public void addStatisticsInfo(ManagementPackStatistics other) {
        if (logger.isInfoEnabled()) {
            logger.info("Adding Management Pack statistics for " + other.adapterKindStats.size() + " adapter kinds.");
        }
        long startTime = System.currentTimeMillis();
        // Unlike merge, this entry point is not synchronized.
        addStatisticsInfo(other, false);
        if (logger.isInfoEnabled()) {
            logger.info("Management Pack statistics add took " + (System.currentTimeMillis() - startTime) + "ms.");
        }
    }

    /**
     * For each adapter kind of other, a matching entry is created here if missing and its summary
     * counters are summed; then each resource kind is created if missing and its metric, property,
     * value-change and unique-string counters are summed. The isMerge flag only decides how
     * resource counts travel.
     */
    private void addStatisticsInfo(ManagementPackStatistics other, boolean isMerge) {
        // A null or empty other returns with nothing changed.
        if (other == null || other.adapterKindStats.isEmpty()) {
            return;
        }
        for (Map.Entry<String, AdapterKindStats> entry : other.adapterKindStats.entrySet()) {
            // The key is passed to the AdapterKindStats String constructor, so a new entry is
            // created under the other side's spelling only when no case-insensitive match already
            // exists.
            AdapterKindStats currentAkStat = adapterKindStats.computeIfAbsent(entry.getKey(), AdapterKindStats::new);
            AdapterKindStats otherAkStat = entry.getValue();
            AdapterKindStats.InstGenSummarizedMetrics currentIntsGenMetrics = currentAkStat.getInstGenSummarizedMetrics();
            AdapterKindStats.InstGenSummarizedMetrics otherInstGenMetrics = otherAkStat.getInstGenSummarizedMetrics();
            updateInstanceGeneratedMetrics(currentIntsGenMetrics, otherInstGenMetrics);
            // Add mode copies per-instance counts into the adapter kind entry and leaves the
            // monitoringResources total alone; retrieval later turns those counts into a total.
            if (!isMerge) {
                // Add resources count.
                Map<Integer, DoubleCounter> aiMonitoringResourceCounts = otherAkStat.getAiMonitoringResourceCounts();
                for (Map.Entry<Integer, DoubleCounter> aiEntry : aiMonitoringResourceCounts.entrySet()) {
                    currentAkStat.addAiMonitoringResourceCounts(aiEntry.getKey(), aiEntry.getValue().getCount());
                }
            } else {
                // Merge resources count.
                currentIntsGenMetrics.monitoringResources.incrementBy(otherInstGenMetrics.monitoringResources.getCount());
            }
            Map<String, ResourceKindStats> currentKindStats = currentAkStat.getResourceKindStats();
            for (ResourceKindStats otherRkStat : otherAkStat.getResourceKindStats().values()) {
                ResourceKindStats currentRkStat = currentKindStats.computeIfAbsent(otherRkStat.getResourceKind(), ResourceKindStats::new);
                // Metric and property counters are summed per key, with absent keys starting at
                // zero: cpu 3 here plus cpu 2 there gives 5.
                updateMetricStatistics(currentRkStat, otherRkStat);
                updatePropertyStatistics(currentRkStat, otherRkStat);
                currentRkStat.propertyValueChangeCount.incrementBy(otherRkStat.propertyValueChangeCount.getCount());
                currentRkStat.uniqueStringValueCount.incrementBy(otherRkStat.uniqueStringValueCount.getCount());
                if (!isMerge) {
                    // Add resources count.
                    Map<Integer, DoubleCounter> aiMonitoringResourceCounts = otherRkStat.getAiMonitoringResourceCounts();
                    for (Map.Entry<Integer, DoubleCounter> aiEntry : aiMonitoringResourceCounts.entrySet()) {
                        // ResourceKindStats keeps the larger value per instance id instead of
                        // summing: here 7→5, other 7→3 and 8→2 yield 7→5 and 8→2.
                        currentRkStat.addAiMonitoringResourceCounts(aiEntry.getKey(), aiEntry.getValue().getCount());
                    }
                } else {
                    // Merge resources count.
                    currentRkStat.numberOfResources.incrementBy(otherRkStat.numberOfResources.getCount());
                }

            }
        }
    }

    /**
     * Sums the six instance-generated counters of other into current; monitoringResources is left
     * to the caller, which handles it according to add or merge mode.
     */
    private void updateInstanceGeneratedMetrics(AdapterKindStats.InstGenSummarizedMetrics current,
            AdapterKindStats.InstGenSummarizedMetrics other) {
        current.notExistingResources.incrementBy(other.notExistingResources.getCount());
        current.newResources.incrementBy(other.newResources.getCount());
        current.newMetrics.incrementBy(other.newMetrics.getCount());
        current.newProperties.incrementBy(other.newProperties.getCount());
        current.relationshipChanges.incrementBy(other.relationshipChanges.getCount());
        current.propertyValueChanges.incrementBy(other.propertyValueChanges.getCount());
    }

    /**
     * Adds each metric counter of other into current under the same key; current changes, other is
     * only read.
     */
    private void updateMetricStatistics(ResourceKindStats current, ResourceKindStats other) {
        for (Map.Entry<String, DoubleCounter> otherEntry : other.getMetricStats().entrySet()) {
            double changeCount = otherEntry.getValue().getCount();
            current.incrementMetricStatBy(otherEntry.getKey(), changeCount);
        }
    }

    /**
     * Same as updateMetricStatistics, for property counters.
     */
    private void updatePropertyStatistics(ResourceKindStats current, ResourceKindStats other) {
        for (Map.Entry<String, DoubleCounter> otherEntry : other.getPropertyStats().entrySet()) {
            double changeCount = otherEntry.getValue().getCount();
            current.incrementPropertyStatBy(otherEntry.getKey(), changeCount);
        }
    }

    /**
     * Gets the current <code>ManagementPackStatistics</code>.
     *
     * @return a new copy of the current management pack statistics
     */
    public ManagementPackStatistics getManagementPackStatistics() {
        // Passes -1 straight through as the top count to TopStatsRetriever.getTop for both metrics
        // and properties.
        return getManagementPackStatistics(-1);
    }

    /**
     * Gets the current <code>ManagementPackStatistics</code>.
     *
     * @param numberOfTopMetrics
     *            Number of top metrics.
     * @return a new copy of the current management pack statistics
     */
    public ManagementPackStatistics getManagementPackStatistics(int numberOfTopMetrics) {
        if (logger.isInfoEnabled()) {
            logger.info("Retrieving Management Pack statistics of " + adapterKindStats.size() + " adapter kinds.");
        }
        long startTime = System.currentTimeMillis();
        // The result starts empty, so every resource kind below is a fresh ResourceKindStats whose
        // counters begin at zero before being set or incremented.
        final ManagementPackStatistics result = new ManagementPackStatistics();
        for (Map.Entry<String, AdapterKindStats> entry : adapterKindStats.entrySet()) {
            AdapterKindStats currentAkStats = entry.getValue();
            AdapterKindStats resultAkStats = result.adapterKindStats.computeIfAbsent(entry.getKey(), AdapterKindStats::new);
            // After the summary is set, the result's monitoringResources is raised by the sum of
            // per-instance counts, e.g. instances 7→5 and 8→2 add 7.
            resultAkStats.setInstGenSummarizedMetrics(currentAkStats.getInstGenSummarizedMetrics());
            Map<Integer, DoubleCounter> akMonResources = currentAkStats.getAiMonitoringResourceCounts();
            if (!akMonResources.isEmpty()) {
                AdapterKindStats.InstGenSummarizedMetrics instGenSummarizedMetrics = resultAkStats.getInstGenSummarizedMetrics();
                for (Map.Entry<Integer, DoubleCounter> aiEntry : akMonResources.entrySet()) {
                    instGenSummarizedMetrics.monitoringResources.incrementBy(aiEntry.getValue().getCount());
                }
            }
            Map<String, ResourceKindStats> resultKindStats = resultAkStats.getResourceKindStats();
            for (ResourceKindStats currentRkStat : currentAkStats.getResourceKindStats().values()) {
                ResourceKindStats resultRkStat = resultKindStats.computeIfAbsent(currentRkStat.getResourceKind(), ResourceKindStats::new);
                // Only the entries chosen by getTop are kept; setMetricStats and setPropertyStats
                // ignore a null or empty selection, leaving the result map empty.
                resultRkStat.setMetricStats(currentRkStat.getTopMetricStats(numberOfTopMetrics));
                resultRkStat.setPropertyStats(currentRkStat.getTopPropertyStats(numberOfTopMetrics));
                resultRkStat.uniqueStringValueCount.setCount(currentRkStat.uniqueStringValueCount.getCount());
                resultRkStat.propertyValueChangeCount.setCount(currentRkStat.propertyValueChangeCount.getCount());
                Map<Integer, DoubleCounter> rkMonResources = currentRkStat.getAiMonitoringResourceCounts();
                // Without per-instance counts the stored total is copied; otherwise the total is
                // the sum of per-instance counts and the stored numberOfResources is not used,
                // e.g. {7→5, 8→2} gives 7.
                if (rkMonResources.isEmpty()) {
                    resultRkStat.numberOfResources.setCount(currentRkStat.numberOfResources.getCount());
                } else {
                    for (Map.Entry<Integer, DoubleCounter> aiEntry : rkMonResources.entrySet()) {
                        resultRkStat.numberOfResources.incrementBy(aiEntry.getValue().getCount());
                    }
                }
            }
        }
        // Building the dump walks every entry, so it happens only with DEBUG on; an empty string
        // comes back only for no adapter kinds and is not logged.
        if (logger.isDebugEnabled()) {
            String strResult = ManagementPackStatisticsLogger.getStatisticsDump(result.adapterKindStats.values());
            if (!strResult.isEmpty()) {
                logger.debug("Dumping final result of Management Pack statistics..." + strResult);
            }
        }
        if (logger.isInfoEnabled()) {
            logger.info("Management Pack statistics retrieval took " + (System.currentTimeMillis() - startTime) + "ms.");
        }
        return result;
    }
}
