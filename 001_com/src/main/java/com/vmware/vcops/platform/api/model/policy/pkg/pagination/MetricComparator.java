/*
 * Orders metric rows for paged lists by a list of sort criteria. The first criterion that tells
 * two rows apart decides, and its direction sets the sign; with null criteria every pair compares
 * equal.
 */
package com.vmware.vcops.platform.api.model.policy.pkg.pagination;

import java.util.List;

@SuppressWarnings("serial")
public class MetricComparator extends PackageComparator {
	private static final long serialVersionUID = 1L;

	public MetricComparator(List<SortCriteria<PackageField>> criterias) {
		super(criterias);
	}

	@Override
	public int compare(PackageItem t1, PackageItem t2) {
		if (t1 == t2) {
			return 0;
		}

		// Null sorts first; an identical reference has already compared equal before any cast.
		if (t1 == null) {
			return -1;
		}

		if (t2 == null) {
			return 1;
		}

		int result = 0;

		if (criterias != null) {

			// The casts assume both items are MetricItem; a CustomProfileItem or any other
			// PackageItem throws ClassCastException.
			MetricItem item1 = (MetricItem) t1;
			MetricItem item2 = (MetricItem) t2;

			for (SortCriteria<PackageField> sortCriteria : criterias) {

				switch (sortCriteria.getSortBy()) {
				case NAME:
					// NAME sorts by the localized metric key, not the raw one.
					result = compareValues(item1.getLocalizedMetricKey(), item2.getLocalizedMetricKey());
					break;
				case ADAPTER_KIND:
					result = compareValues(item1.getLocalizedAdapterKind(), item2.getLocalizedAdapterKind());
					break;
				case RESOURCE_KIND:
					result = compareValues(item1.getLocalizedResourceKind(), item2.getLocalizedResourceKind());
					break;
				case STATE:
					result = compareValues(item1.getState(), item2.getState());
					break;
				case METRIC_TYPE:
					result = compareValues(item1.getMetricItemType(), item2.getMetricItemType());
					break;
				case METRIC_KPI:
					result = compareValues(item1.getKpiState(), item2.getKpiState());
					break;
				case METRIC_DT:
					result = compareValues(item1.getDtState(), item2.getDtState());
					break;
				case METRIC_INST_STATE:
					result = compareValues(item1.getInstState(), item2.getInstState());
					break;
				// Other fields, such as SYMPTOM_COUNT, leave result at zero, and the loop moves on
				// to the next criterion.
				default:
				}

				if (result != 0) {
					if (!sortCriteria.isAscending()) {
						result *= -1;
					}
					break;
				}
			}
		}

		return result;
	}
}
