/*
 * Orders maintenance schedule items by the given sort criteria, such as name, start time or end
 * time, checking criteria in order until one finds the items different.
 */
package com.vmware.vcops.platform.api.model.common.comparator;

import com.vmware.vcops.platform.api.model.common.param.MaintenanceScheduleSearchParam;
import com.vmware.vcops.platform.api.model.common.result.ScheduleResult;

import java.util.List;
import java.util.UUID;

public class MaintenanceScheduleComparator extends PaginationEntryComparator<MaintenanceScheduleSearchParam.MaintenanceScheduleField, ScheduleResult.ScheduleItem, UUID> {
	private static final long serialVersionUID = 2212298800025435298L;

	public MaintenanceScheduleComparator(List<SortCriteria<MaintenanceScheduleSearchParam.MaintenanceScheduleField>> sortCriteriaList) {
		super(sortCriteriaList);
	}

	@Override
	public int compare(ScheduleResult.ScheduleItem t1, ScheduleResult.ScheduleItem t2) {
		// A null item sorts before any other regardless of the ascending flags, since this return
		// skips the criteria.
		if (t1 == t2)
			return 0;
		if (t1 == null)
			return -1;
		if (t2 == null)
			return 1;

		int compareTo = 0;
		if (criterias != null) {
			for (SortCriteria<MaintenanceScheduleSearchParam.MaintenanceScheduleField>sortCriteria: criterias) {
				MaintenanceScheduleSearchParam.MaintenanceScheduleField sortBy = sortCriteria.getSortBy();
				switch (sortBy) {
				case UUID: {
					compareTo = compareValues(t1.key, t2.key);
					break;
				}
				case NAME: {
					compareTo = compareValues(t1.name, t2.name);
					break;
				}
				case START_TIME: {
					compareTo = compareValues(t1.startTime, t2.startTime);
					break;
				}
				case END_TIME: {
					compareTo = compareValues(t1.endTime, t2.endTime);
					break;
				}
				case LDU_ID: {
					compareTo = compareValues(t1.lduId, t2.lduId);
					break;
				}
				default: {
					break;
				}
				}

				// Only a nonzero result ends the loop, so with criteria START_TIME then NAME, two
				// items that start together are ordered by name. A descending criterion negates
				// only its own result.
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
