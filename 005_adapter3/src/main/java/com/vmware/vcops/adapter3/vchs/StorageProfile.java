/*
 * Collects the raw metric samples of one storage profile, which sits at VM, VDC or cloud level,
 * and turns them into metric data. Callers feed samples through addToBaseMetrics or
 * addDiskMetrics, which group them by metric name in baseMetricsMap. aggregateBaseMetrics then
 * buckets each known metric's samples by timestamp and combines each bucket with the Sum or Avg
 * rule from METRICS_AGGRMETHOD_MAP. It appends the results to both aggregatedMetricsList and
 * storageMdList. addStorageMetrics adds capacity and IOPS counters, built from the four public
 * counters, to storageMdList as well. Nothing in this class clears these lists, so each call
 * appends to what earlier calls left.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.MetricProcessor;
import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StorageProfile implements com.vmware.vcops.adapter3.hcm.VMMetricAdapter.VdcStorageProfile {

	public enum Level {
		VM,
		VDC,
		CLOUD
	}

	/**
	 * Names the metrics that aggregateBaseMetrics emits and how samples sharing a timestamp are
	 * combined. Names absent from this map are skipped, and keys must match VMMetric names exactly
	 * as written. It is a public static map filled once, so every instance shares it.
	 */
	public static Map<String, MetricProcessor.AggregateMethod> METRICS_AGGRMETHOD_MAP;

	private String name;

	/**
	 * VM, VDC or cloud level of the storage profile
	 */
	private Level level;

	/**
	 * Identifier of the object the storage profile belongs to
	 */
	private String levelIdentifier;

	/**
	 * Name of the object the storage profile belongs to
	 */
	private String levelName;

	/**
	 * the calculated/aggregated values from base metrics are placed here
	 */
	private List<MetricData> storageMdList = new ArrayList<MetricData>();

	/**
	 * This list contains the metrics aggregated from the base metrics
	 */
	private List<VMMetric> aggregatedMetricsList = new ArrayList<VMMetric>();

	/**
	 * Base metrics grouped by metric name
	 */
	private Map<String, List<VMMetric>> baseMetricsMap = new HashMap<String, List<VMMetric>>();

	private List<ResourceKey> childKeys = new ArrayList<ResourceKey>();

	private ResourceKey parentKey;

	/**
	 * These four counters are set by callers and read only by addInstanceStorage. A zero
	 * allocation suppresses the derived percentage and free counters for that group.
	 */
	public double allocatedSpace = 0.0;

	public double usedSpace = 0.0;

	public double allocatedIops = 0.0d;

	public double usedIops = 0.0d;

	static {
		METRICS_AGGRMETHOD_MAP = new HashMap<String, MetricProcessor.AggregateMethod>();
		METRICS_AGGRMETHOD_MAP.put("commandsAveraged_average", MetricProcessor.AggregateMethod.Sum);
		METRICS_AGGRMETHOD_MAP.put("numberReadAveraged.average", MetricProcessor.AggregateMethod.Sum);
		METRICS_AGGRMETHOD_MAP.put("numberWriteAveraged.average", MetricProcessor.AggregateMethod.Sum);
		METRICS_AGGRMETHOD_MAP.put("iops", MetricProcessor.AggregateMethod.Sum);
		METRICS_AGGRMETHOD_MAP.put("provisioned", MetricProcessor.AggregateMethod.Sum);
		METRICS_AGGRMETHOD_MAP.put("totalLatency.average", MetricProcessor.AggregateMethod.Avg);
		METRICS_AGGRMETHOD_MAP.put("totalReadLatency.average", MetricProcessor.AggregateMethod.Avg);
		METRICS_AGGRMETHOD_MAP.put("totalWriteLatency.average", MetricProcessor.AggregateMethod.Avg);
		METRICS_AGGRMETHOD_MAP.put("read.average", MetricProcessor.AggregateMethod.Avg);
		METRICS_AGGRMETHOD_MAP.put("write.average", MetricProcessor.AggregateMethod.Avg);
		METRICS_AGGRMETHOD_MAP.put("usage.average", MetricProcessor.AggregateMethod.Avg);
		METRICS_AGGRMETHOD_MAP.put("readIOSize.latest", MetricProcessor.AggregateMethod.Avg);
		METRICS_AGGRMETHOD_MAP.put("writeIOSize.latest", MetricProcessor.AggregateMethod.Avg);
		METRICS_AGGRMETHOD_MAP.put("readLatencyUS.latest", MetricProcessor.AggregateMethod.Avg);
		METRICS_AGGRMETHOD_MAP.put("writeLatencyUS.latest", MetricProcessor.AggregateMethod.Avg);
	}

	/**
	 * The name argument is the profile's own name. levelName stays null until setLevelName is
	 * called.
	 */
	public StorageProfile(Level level, String id, String name) {
		this.level = level;
		levelIdentifier = id;
		this.name = name;
	}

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

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public void setLevelIdentifier(String levelId) {
		levelIdentifier = levelId;
	}

	public Map<String, List<VMMetric>> getBaseMetricsMap() {
		return baseMetricsMap;
	}

	public List<MetricData> getStorageMdList() {
		return storageMdList;
	}

	public List<ResourceKey> getChildKeys() {
		return childKeys;
	}

	public ResourceKey getParentKey() {
		return parentKey;
	}

	public void setParentKey(ResourceKey parentKey) {
		this.parentKey = parentKey;
	}

	public List<VMMetric> getAggregatedMetricsList() {
		return aggregatedMetricsList;
	}

	/**
	 * Appends each sample to its name group, keeping input order within a group; an empty list
	 * changes nothing.
	 */
	public void addToBaseMetrics(List<VMMetric> baseMetricsList) {
		for (VMMetric vmMetric : baseMetricsList) {
			addToMap(vmMetric);
		}
	}

	/**
	 * Keeps only the entries whose key's getMetric() contains instanceName. Each kept entry is
	 * re-wrapped as a VMMetric with its name, value and timestamp, using
	 * VCHSConstants.DEFAULT_METRICS_INTERVAL in place of any interval of its own.
	 */
	public void addDiskMetrics(Map<MetricKey, MetricData> metricMap, String instanceName) {
		for (Map.Entry<MetricKey, MetricData> entry : metricMap.entrySet()) {
			if (entry.getKey().getMetric().contains(instanceName)) {
				MetricData md = entry.getValue();
				addToMap(new VMMetric(md.getMetricKey().getMetricName(), md.getValue(), md.getTimestamp(), VCHSConstants.DEFAULT_METRICS_INTERVAL));
			}
		}
	}

	/**
	 * Groups the samples twice, first by name and then by timestamp, and emits one result per name
	 * and timestamp. For example, with Sum, three iops samples 10, 20 and 30 at one time T and one
	 * sample of 5 at a later time give two results: 60 at T and 5 at the later time. Because the
	 * buckets sit in a HashMap, the results for different timestamps are not added in time order.
	 */
	public void aggregateBaseMetrics() {
		for (Map.Entry<String, List<VMMetric>> metricsEntry : baseMetricsMap.entrySet()) {
			String metricName = metricsEntry.getKey();
			if (!METRICS_AGGRMETHOD_MAP.containsKey(metricName)) {
				continue; // do not create MetricData for this metric
			}
			Map<Long, List<VMMetric>> metricsByTimeMap = new HashMap<Long, List<VMMetric>>();
			for (VMMetric metric : metricsEntry.getValue()) {
				if (!metricsByTimeMap.containsKey(metric.getTimestampInMS())) {
					metricsByTimeMap.put(metric.getTimestampInMS(), new ArrayList<VMMetric>());
				}
				metricsByTimeMap.get(metric.getTimestampInMS()).add(metric);
			}
			for (Long timestamp : metricsByTimeMap.keySet()) {
				List<VMMetric> metricList = metricsByTimeMap.get(timestamp);
				// Every sample in a bucket has the same name, since the outer map groups by name.
				// The last sample's name and interval therefore stand for the whole bucket, and
				// the intervals of the other samples are ignored.
				VMMetric lastMetric = metricList.get(metricList.size() - 1);
				Object data = VCHSUtil.aggregateMetrics(metricList, METRICS_AGGRMETHOD_MAP.get(lastMetric.getName()));
				aggregatedMetricsList.add(new VMMetric(lastMetric.getName(), data, timestamp, lastMetric.getInterval()));
				MetricKey metricKey = new MetricKey(new String[] { "disk", lastMetric.getName() });
				// This cast needs VCHSUtil.aggregateMetrics to return a Double; any other type
				// throws ClassCastException here.
				MetricData metricData = new MetricData(metricKey, timestamp, (Double) data);
				storageMdList.add(metricData);
			}
		}
	}

	/**
	 * Targets this profile's own storageMdList; addInstanceStorage can write into any list the
	 * caller passes.
	 */
	public void addStorageMetrics(MetricProcessor metricProcessor) {
		addInstanceStorage(metricProcessor, storageMdList);
	}

	/**
	 * Emits Used and Allocated under StorageCapacity, then Allocated and Used under StorageIops,
	 * from the public counters as they are at call time. The derived counters for a group are
	 * added only when its allocation is nonzero, which keeps the divisions in
	 * addQuotaUsageCounters away from zero.
	 */
	public void addInstanceStorage(MetricProcessor metricProcessor, List<MetricData> mdList) {
		MetricKey.NodeList storageCapacityMetricGroup = new MetricKey.NodeList().add("StorageCapacity");
		MetricKey storageCapacityUsedInstanced = new MetricKey(storageCapacityMetricGroup).add("Used");
		metricProcessor.addHistoricMetricToList(storageCapacityUsedInstanced, usedSpace, mdList, null);

		MetricKey storageCapacityAllocatedInstanced = new MetricKey(storageCapacityMetricGroup).add("Allocated");
		metricProcessor.addHistoricMetricToList(storageCapacityAllocatedInstanced, allocatedSpace, mdList, null);

		if (allocatedSpace != 0.0) {
			addQuotaUsageCounters(metricProcessor, mdList, storageCapacityMetricGroup, allocatedSpace, usedSpace);
		}

		// Allocated IOPS
		MetricKey.NodeList iopsMetricGroup = new MetricKey.NodeList().add("StorageIops");
		MetricKey allocatedIopsKey = new MetricKey(iopsMetricGroup).add("Allocated");
		metricProcessor.addHistoricMetricToList(allocatedIopsKey, allocatedIops, mdList, null);

		MetricKey usedIopsKey = new MetricKey(iopsMetricGroup).add("Used");
		metricProcessor.addHistoricMetricToList(usedIopsKey, usedIops, mdList, null);

		if (allocatedIops != 0.0) {
			addQuotaUsageCounters(metricProcessor, mdList, iopsMetricGroup, allocatedIops, usedIops);
		}
	}

	/**
	 * Derives usage percent, absolute free and free percent from quota and used. For example,
	 * quota 200 and used 50 give capacity_usage 25, free 150 and free_pct 75. When used exceeds
	 * quota, usage goes above 100 and free goes negative.
	 */
	private void addQuotaUsageCounters(MetricProcessor metricProcessor, List<MetricData> mdList, MetricKey.NodeList nodeList, double quota, double used) {
		// Add capacity usage
		double capacityUsagePercent = (used / quota) * 100;
		MetricKey storageCapacityUsageKey = new MetricKey(nodeList).add("capacity_usage");
		metricProcessor.addHistoricMetricToList(storageCapacityUsageKey, capacityUsagePercent, mdList, null);

		double freeSpace = quota - used;
		MetricKey freeSpaceKey = new MetricKey(nodeList).add("free");
		metricProcessor.addHistoricMetricToList(freeSpaceKey, freeSpace, mdList, null);

		double freeSpacePercent = (freeSpace / quota) * 100;
		MetricKey freeSpacePercentKey = new MetricKey(nodeList).add("free_pct");
		metricProcessor.addHistoricMetricToList(freeSpacePercentKey, freeSpacePercent, mdList, null);
	}

	/**
	 * Creates the list the first time a name is seen, so every key in baseMetricsMap maps to a
	 * list with at least one sample.
	 */
	private void addToMap(VMMetric vmMetric) {
		if (!baseMetricsMap.containsKey(vmMetric.getName())) {
			baseMetricsMap.put(vmMetric.getName(), new ArrayList<VMMetric>());
		}
		baseMetricsMap.get(vmMetric.getName()).add(vmMetric);
	}
}
