/*
 * Groups metric values by resource kind and then by resource UUID. Its merge folds another
 * result's groups into this one and limits how many UUID entries each resource kind may hold.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.model.common.result.MetricValuesResult.MetricValues;
import com.vmware.vcops.platform.common.ResourceKindKey;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.UUID;

public class MetricValuesByResourceKindResult extends PlatformResult {
	private static final long serialVersionUID = -5662951860976796477L;

	/**
	 * Only merge reads this cap, and it uses the receiving result's value, not the incoming one's.
	 */
	public int maxResultsPerCategory = -1;
	public Map<ResourceKindKey, Map<UUID, MetricValues>> values;

	@Override
	public void merge(final PlatformResult result) {
		if (!(result instanceof MetricValuesByResourceKindResult)) {
			return;
		}

		final MetricValuesByResourceKindResult el = (MetricValuesByResourceKindResult) result;
		Map<ResourceKindKey, Map<UUID, MetricValues>> otherValues = el.values;
		// A null incoming map is treated as empty, so no values are copied, but values is still
		// created and the parent merge still runs.
		if (otherValues == null) {
			otherValues = new HashMap<>();
		}

		if (values == null) {
			values = new HashMap<>();
		}

		otherValues.forEach((resourceKindKey, otherUuidMetricValuesMap) -> {
			final Map<UUID, MetricValues> thisUuidMetricValuesMap = values.computeIfAbsent(resourceKindKey, k -> new HashMap<>());

			// -1 means no limit; otherwise copy entries only until the category is full
			if ((maxResultsPerCategory != -1) && (thisUuidMetricValuesMap.size() + otherUuidMetricValuesMap.size()) > maxResultsPerCategory) {
				// Example: with a cap of 3, two entries here and two incoming, the sum 4 exceeds
				// 3, so entries are copied until the size reaches 3; which incoming entry is left
				// out depends on HashMap order. An incoming UUID already present replaces its
				// entry without growing the size.
				for (final Entry<UUID, MetricValues> otherUuidMetricValuesEntry : otherUuidMetricValuesMap.entrySet()) {
					if (thisUuidMetricValuesMap.size() >= maxResultsPerCategory) {
						break;
					}
					thisUuidMetricValuesMap.put(otherUuidMetricValuesEntry.getKey(), otherUuidMetricValuesEntry.getValue());
				}
			}
			else {
				thisUuidMetricValuesMap.putAll(otherUuidMetricValuesMap);
			}
		});

		super.merge(result);
	}
}
