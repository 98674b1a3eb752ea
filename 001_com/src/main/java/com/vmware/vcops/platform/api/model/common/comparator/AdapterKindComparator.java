/*
 * Orders adapter kind entries by a list of sort criteria taken in order: the first criterion whose
 * field differs between the two entries decides, with its ascending flag setting the sign, and
 * later criteria only break ties. With a null criteria list every pair of non-null entries
 * compares equal.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.common.param.AdapterKindSearchParam;
import com.vmware.vcops.platform.api.model.common.result.AdapterKinds;

import java.util.List;

public class AdapterKindComparator
extends PaginationEntryComparator<AdapterKindSearchParam.AdapterKindField, AdapterKinds.AdapterKind, String> {

	private static final long serialVersionUID = 1L;

	public AdapterKindComparator(List<SortCriteria<AdapterKindSearchParam.AdapterKindField>> criterias) {
		super(criterias);
	}

	@Override
	public int compare(AdapterKinds.AdapterKind t1, AdapterKinds.AdapterKind t2) {
		// Identity and null are settled before any criterion, so a null entry sorts first whatever
		// the ascending flags say.
		if (t1 == t2)
			return 0;
		if (t1 == null)
			return -1;
		if (t2 == null)
			return 1;

		int compareTo = 0;
		if (criterias != null) {
			for (SortCriteria<AdapterKindSearchParam.AdapterKindField>sortCriteria: criterias) {
				AdapterKindSearchParam.AdapterKindField sortBy = sortCriteria.getSortBy();
				switch (sortBy) {
				case ADAPTER_KIND: {
					compareTo = compareValues(t1.key, t2.key);
					break;
				}
				case ADAPTER_KIND_NAME: {
					compareTo = compareValues(t1.localizedName, t2.localizedName);
					break;
				}
				case ADAPTER_KIND_TYPE: {
					compareTo = compareValues(t1.type, t2.type);
					break;
				}
				case LDU_ID: {
					compareTo = compareValues(t1.lduId, t2.lduId);
					break;
				}
				// Fields with no case here leave compareTo at 0, so the loop moves on to the next
				// criterion.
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
