/*
 * Maps each resource kind to the metric, property and metric-value conditions that apply to it,
 * plus a per-kind result limit. The map is stored by reference and can be replaced through its
 * setter; nothing here checks it for null.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.param.conditions.MetricValueConditions;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.io.Serializable;
import java.util.Map;

public class ResourceByKindAndMetricParam implements Serializable {

	private static final long serialVersionUID = -4970810135736865008L;
	private Map<ResourceKindKey, MetricPropertyConditions> resourceKindToMetricConditions;
	/**
	 * Defaults to -1; the setter accepts any value, negatives included.
	 */
	private int maxResultsPerResourceKind = -1;

	/**
	 * Each field starts as null and may be left that way.
	 */
	public static class MetricPropertyConditions implements Serializable {
		public MetricValueConditions metricValueConditions;
		public MetricValueConditions propertyValueConditions;
		public MetricValuesParam metricValuesParam;
	}

	public ResourceByKindAndMetricParam(
			Map<ResourceKindKey, MetricPropertyConditions> resourceKindToMetricConditions) {
		// TODO Check for NULLs
		this.resourceKindToMetricConditions = resourceKindToMetricConditions;
	}

	public Map<ResourceKindKey, MetricPropertyConditions> getResourceKindToMetricConditions() {
		return resourceKindToMetricConditions;
	}

	public void setResourceKindToMetricConditions(
			Map<ResourceKindKey, MetricPropertyConditions> resourceKindToMetricConditions) {
		this.resourceKindToMetricConditions = resourceKindToMetricConditions;
	}

	public int getMaxResultsPerResourceKind() {
		return maxResultsPerResourceKind;
	}

	public void setMaxResultsPerResourceKind(int maxResultsPerResourceKind) {
		this.maxResultsPerResourceKind = maxResultsPerResourceKind;
	}

}
