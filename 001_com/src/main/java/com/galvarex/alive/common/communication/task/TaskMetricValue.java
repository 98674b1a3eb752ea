/*
 * Task that requests metric values for a set of resource keys and metric keys, and carries back a
 * map from each resource key to its metric data; it passes itself to the handler's metric-value
 * method. The request constructor fills only the key collections and the reply constructor fills
 * only the values map, so each instance holds one side.
 */
package com.galvarex.alive.common.communication.task;

import com.galvarex.alive.common.adapter3.MetricData;
import com.galvarex.alive.common.adapter3.MetricKey;
import com.galvarex.alive.common.adapter3.ResourceKey;

import java.util.Collection;
import java.util.Map;

public class TaskMetricValue extends Task {
	private static final long serialVersionUID = -5634588621405464713L;

	private final Collection<ResourceKey> resourceKeys;

	private final Collection<MetricKey> metricKeys;

	private Map<ResourceKey, Collection<MetricData>> metricValues;

	public TaskMetricValue(TaskMetricValue task,
			Map<ResourceKey, Collection<MetricData>> metricValues) {
		super(task);
		// A reply keeps no keys, so getResourceKeys and getMetricKeys return null on it.
		resourceKeys = null;
		metricKeys = null;
		this.metricValues = metricValues;
	}

	public TaskMetricValue(int collectorId,
			Collection<ResourceKey> resourceKeys,
			Collection<MetricKey> metricKeys) {
		super(collectorId);

		this.resourceKeys = resourceKeys;
		this.metricKeys = metricKeys;
	}

	@Override
	public String getName() {
		return "Metric Value";
	}

	@Override
	public void processTask(ITaskHandler handler) {
		handler.handleMetricValue(this);
	}

	public Collection<MetricKey> getMetricKeys() {
		return metricKeys;
	}

	public Collection<ResourceKey> getResourceKeys() {
		return resourceKeys;
	}

	public Map<ResourceKey, Collection<MetricData>> getMetricsValues() {
		return metricValues;
	}
}
