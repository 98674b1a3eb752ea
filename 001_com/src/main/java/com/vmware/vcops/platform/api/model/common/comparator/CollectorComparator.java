/*
 * Orders collector entries by the sort criteria given at construction, taking criteria in order
 * until one finds the two collectors different, and flipping that result for a descending
 * criterion.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.common.param.CollectorSearchParam;
import com.vmware.vcops.platform.api.model.common.result.Collectors;

import java.util.List;
import java.util.UUID;

public class CollectorComparator extends PaginationEntryComparator<CollectorSearchParam.CollectorField, Collectors.Collector, UUID> {
	private static final long serialVersionUID = -1002913018297648409L;

	public CollectorComparator(List<SortCriteria<CollectorSearchParam.CollectorField>> sortCriteriaList) {
		super(sortCriteriaList);
	}

	@Override
	public int compare(Collectors.Collector t1, Collectors.Collector t2) {
		if (t1 == t2)
			return 0;
		if (t1 == null)
			return -1;
		if (t2 == null)
			return 1;

		int compareTo = 0;
		if (criterias != null) {
			for (SortCriteria<CollectorSearchParam.CollectorField>sortCriteria: criterias) {
				CollectorSearchParam.CollectorField sortBy = sortCriteria.getSortBy();
				// Each criterion needs a non-null sortBy, since switching on a null enum value
				// throws NullPointerException.
				switch (sortBy) {
				case UUID: {
					compareTo = compareValues(t1.key, t2.key);
					break;
				}
				case NAME: {
					compareTo = compareValues(t1.collectorName, t2.collectorName);
					break;
				}
				case INTERNAL_ID: {
					compareTo = compareValues(t1.collectorId, t2.collectorId);
					break;
				}
				case IS_LOCAL: {
					// The local flag is boxed so that Boolean's natural order applies: false comes
					// before true, so ascending puts non-local collectors first.
					compareTo = compareValues(Boolean.valueOf(t1.isLocalCollector()), Boolean.valueOf(t2.isLocalCollector()));
					break;
				}
				case AI_COUNT: {
					compareTo = compareValues(t1.adapterInstancesCount, t2.adapterInstancesCount);
					break;
				}
				case LDU_ID: {
					compareTo = compareValues(t1.lduId, t2.lduId);
					break;
				}
				// An unhandled field leaves compareTo at 0, since any earlier nonzero result has
				// already ended the loop.
				default: {
					break;
				}
				}

				if (compareTo != 0) {
					if (!sortCriteria.isAscending())
						compareTo *= -1;
					break;
				}
			}
		}

		return compareTo;
	}

}
