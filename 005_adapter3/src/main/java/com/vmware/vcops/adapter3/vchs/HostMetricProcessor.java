/*
 * Processes historic metrics for one host, found by the key "hostId (sourceId)" in the metrics
 * gathered for each VCD client. Callers set hostId, sourceId and the client-to-metrics map before
 * processMetrics runs. determineMetrics picks the first Metrics whose vmIdMap holds that key, and
 * addCalculatedMetrics adds a derived isStressed series to it before the shared historic
 * processing runs.
 */
package com.vmware.vcops.adapter3.vchs;

import com.vmware.vcops.adapter3.hcm.VMMetricProcessor;
import com.galvarex.alive.common.adapter3.AdapterBase;
import com.galvarex.alive.common.adapter3.config.ResourceConfig;
import com.vmware.vcloud.extensions.metrics.model.Metrics;
import com.vmware.vcloud.extensions.metrics.model.VMMetric;
import com.vmware.vcops.adapter3.vchs.client.VCDClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

public class HostMetricProcessor extends VMMetricProcessor {

	private String hostId = "";
	private String sourceId = "";
	private Map<VCDClient, Metrics> vcdClientToHostMetrics;
	private Logger logger;

	public HostMetricProcessor(AdapterBase adapter, ResourceConfig resConf) {
		super(adapter, resConf);
		logger = adapter.getLoggerFactory().getLogger(
				getClass());
	}

	public Map<VCDClient, Metrics> getVcdClientToHostMetrics() {
		return vcdClientToHostMetrics;
	}

	public void setVcdClientToHostMetrics(
			Map<VCDClient, Metrics> vcdClientToHostMetrics) {
		this.vcdClientToHostMetrics = vcdClientToHostMetrics;
	}

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getSourceId() {
		return sourceId;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	@Override
	public void processMetrics() {
		Metrics historicMetrics = determineMetrics();
		this.metricMap = new HashMap<>();
		if (historicMetrics != null) {
			addCalculatedMetrics(historicMetrics);
			processHistoricMetrics(historicMetrics, false, false);
		}

	}

	@Override
	protected String getResourceId() {
		// For hostId host-12 and sourceId src-1 this yields "host-12 (src-1)", the exact key
		// looked up in each vmIdMap.
		return String.format("%s (%s)", hostId, sourceId);
	}

	@Override
	protected Metrics determineMetrics() {
		// A null map or no matching entry returns null, and processMetrics then skips all
		// processing; when several clients hold the key, the map's iteration order decides which
		// one is used.
		if (vcdClientToHostMetrics != null) {
			for (Metrics metrics : vcdClientToHostMetrics.values()) {
				if (metrics != null) {
					Map<String, Map<String, List<VMMetric>>> vmIdMap = metrics
							.getVmIdMap();
					if (vmIdMap != null && vmIdMap.containsKey(getResourceId())) {
						return metrics;
					}
				}
			}
		}
		return null;
	}

	@Override
	public void getVm() {
	}

	/**
	 * Writes the derived series into the Metrics object itself, so anything else holding that
	 * object sees it, and it replaces any existing isStressed series for the host. Returns without
	 * adding anything when either the CPU or the memory series is missing.
	 */
	private void addCalculatedMetrics(Metrics historicMetrics) {
		Map<String, Map<String, List<VMMetric>>> vmIdMap = historicMetrics
				.getVmIdMap();
		for (String vmId : vmIdMap.keySet()) {
			// This is an exact test, so only the vmId equal to the full id matches.
			if (getResourceId().equals(vmId)) {
				// Calculate the isStressed metric
				Map<String, List<VMMetric>> vmMetricsMap = vmIdMap.get(vmId);
				Map<Long, VMMetric> timeToCPUMetrics = getStatsWithPrefix(
						vmMetricsMap, "cpu.usage.average");
				Map<Long, VMMetric> timeToMemMetrics = getStatsWithPrefix(
						vmMetricsMap, "mem.usage.average");
				if (timeToCPUMetrics == null || timeToMemMetrics == null) {
					return;
				}
				List<VMMetric> metricList = new ArrayList<VMMetric>();
				// Add the calculated metric
				for (Long timestamp : timeToCPUMetrics.keySet()) {
					if (timeToMemMetrics.containsKey(timestamp)) {
						VMMetric cpu = timeToCPUMetrics.get(timestamp);
						VMMetric mem = timeToMemMetrics.get(timestamp);
						if (cpu.getValueAsDouble().compareTo(
								VCHSConstants.STRESSED_PERCENT_THRESHOLD) <= 0
								&& mem.getValueAsDouble()
										.compareTo(
												VCHSConstants.STRESSED_PERCENT_THRESHOLD) <= 0) {
							VMMetric stress = new VMMetric(
									"summary.isStressed.average", "0",
									timestamp, cpu.getInterval());
							metricList.add(stress);
						} else {
							VMMetric stress = new VMMetric(
									"summary.isStressed.average", "1",
									timestamp, cpu.getInterval());
							metricList.add(stress);
						}
					}
				}

				vmMetricsMap.put("summary.isStressed.average", metricList);
			}
		}

	}

	/**
	 * Any key beginning with the prefix counts; if several match, the one visited last replaces
	 * the others, and null comes back when none match.
	 */
	private Map<Long, VMMetric> getStatsWithPrefix(
			Map<String, List<VMMetric>> vmMetricsMap, String keyPrefix) {
		Map<String, List<VMMetric>> metricKeyMap = new HashMap<String, List<VMMetric>>();
		for (String key : vmMetricsMap.keySet()) {
			if (key.startsWith(keyPrefix)) {
				metricKeyMap.put(keyPrefix, vmMetricsMap.get(key));
			}
		}
		return convertToMapByTimestamp(metricKeyMap.get(keyPrefix));
	}

	/**
	 * A later metric with the same timestamp overwrites the earlier one.
	 */
	private Map<Long, VMMetric> convertToMapByTimestamp(
			List<VMMetric> metricList) {
		if (metricList == null) {
			return null;
		}
		Map<Long, VMMetric> timestampToMetric = new HashMap<Long, VMMetric>();
		for (VMMetric metric : metricList) {
			timestampToMetric.put(metric.getTimestampInMS(), metric);
		}
		return timestampToMetric;
	}

}
