/*
 * Orders SuperMetricItem entries by a list of sort criteria. Each criterion compares one field
 * with compareValues, and the first non-zero result wins, negated if that criterion is descending.
 * Null items sort first, and a full tie returns 0.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.common.param.SuperMetricSearchParam.SuperMetricField;
import com.vmware.vcops.platform.api.model.common.result.SuperMetricsResult.SuperMetricItem;

import java.util.List;
import java.util.UUID;

public class SuperMetricComparator extends PaginationEntryComparator<SuperMetricField, SuperMetricItem, UUID> {

	private static final long serialVersionUID = 2771822389379468144L;

	public SuperMetricComparator(List<SortCriteria<SuperMetricField>> criterias) {
		super(criterias);
	}

	@Override
	public int compare(SuperMetricItem t1, SuperMetricItem t2) {
		if (t1 == t2) {
			return 0;
		}
		if (t1 == null) {
			return -1;
		}
		if (t2 == null) {
			return 1;
		}

		int ret = 0;
		// Fields without a case leave ret at 0 and pass to the next criterion. With a null
		// criteria list, any two non-null items compare equal.
		if (criterias != null) {
			for (SortCriteria<SuperMetricField> sortCriteria : criterias) {
				switch (sortCriteria.getSortBy()) {
				case SUPER_METRIC_UUID:
					ret = compareValues(t1.key, t2.key);
					break;
				case SUPER_METRIC_NAME:
					ret = compareValues(t1.name, t2.name);
					break;
				case SUPER_METRIC_FORMULA:
					ret = compareValues(t1.formula, t2.formula);
					break;
				case LDU_ID:
					ret = compareValues(t1.lduId, t2.lduId);
					break;
				case SUPER_METRIC_MODIFIED_BY:
					ret = compareValues(t1.modifiedBy, t2.modifiedBy);
					break;
				case SUPER_METRIC_MODIFICATION_TIME:
					ret = compareValues(t1.modificationTime, t2.modificationTime);
					break;
				default:
					break;
				}
				if (ret != 0) {
					if (!sortCriteria.isAscending()) {
						ret *= -1;
					}
					break;
				}
			}
		}
		return ret;
	}

}
