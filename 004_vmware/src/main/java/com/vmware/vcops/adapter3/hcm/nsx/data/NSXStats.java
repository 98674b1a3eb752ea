/*
 * Holds time-series samples grouped by metric key. They are either passed in directly or filtered
 * from a Metrics result by edge id and type. With the type/edge constructor, every getter returns
 * null until populate runs. The lookup methods return the stored lists, a prefix-filtered map, or
 * a timestamp-to-value map.
 */
package com.vmware.vcops.adapter3.hcm.nsx.data;

import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NSXStats {

	private NSXType type;
	private String edgeId;
	private Map<String, List<VMMetric>> vmMetricsMap;

	public NSXStats(NSXType type, String edgeId) {
		this.type = type;
		this.edgeId = edgeId;
	}

	public NSXStats(Map<String, List<VMMetric>> metricsMap) {
		this.vmMetricsMap = metricsMap;
	}

	/**
	 * Replaces any earlier data. If the edge id is absent, the map is left empty rather than null.
	 * Otherwise it keeps only keys beginning with the type's name, for example keys starting with
	 * "interface" for INTERFACE, and stores a copy of each list.
	 */
	public void populate(Metrics metrics) {
		this.vmMetricsMap = new HashMap();

		Map metricsMap = metrics.getVmIdMap();
		if (!metricsMap.containsKey(this.edgeId)) {
			return;
		}
		Map<String, List> keysMap = (Map) metricsMap.get(this.edgeId);
		for (String key : keysMap.keySet()) {
			if (key.startsWith(this.type.name))
				this.vmMetricsMap.put(key, new ArrayList(keysMap.get(key)));
		}
	}

	public List<VMMetric> getTimeSeriesMetricsForKey(String key) {
		if ((this.vmMetricsMap != null) && (this.vmMetricsMap.containsKey(key))) {
			return (List) this.vmMetricsMap.get(key);
		}

		return null;
	}

	public Map<String, List<VMMetric>> getTimeSeriesMetricsForPrefix(String keyPrefix) {
		if (this.vmMetricsMap == null) {
			return null;
		}

		Map metricKeyMap = new HashMap();

		for (String key : this.vmMetricsMap.keySet()) {

			if (key.startsWith(keyPrefix)) {
				metricKeyMap.put(key, this.vmMetricsMap.get(key));
			}

		}

		return metricKeyMap;
	}

	/**
	 * Builds a new map from timestamp to double value. When the same timestamp appears twice, the
	 * later sample wins. Returns null when the key is absent.
	 */
	public Map<Long, Double> getTimeToValueMap(String key) {
		if ((this.vmMetricsMap != null) && (this.vmMetricsMap.containsKey(key))) {
			Map timeToValueMap = new HashMap();

			for (VMMetric vmMetric : this.vmMetricsMap.get(key)) {
				timeToValueMap.put(vmMetric.getTimestampInMS(), vmMetric.getValueAsDouble());
			}

			return timeToValueMap;
		}

		return null;
	}

	public Map<String, List<VMMetric>> getMetric() {
		return this.vmMetricsMap;
	}
}
