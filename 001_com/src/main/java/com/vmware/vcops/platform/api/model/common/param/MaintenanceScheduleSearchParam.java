/*
 * Search filter for maintenance schedules that plugs into PaginationParam: public sets of ids, LDU
 * ids and names select entries, and the two overrides supply the default sort field and the
 * comparator used to order ScheduleItem results keyed by UUID.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.api.model.common.ResourceKeyUuid;
import com.vmware.vcops.platform.api.model.common.comparator.MaintenanceScheduleComparator;
import com.vmware.vcops.platform.api.model.common.comparator.PaginationEntryComparator;
import com.vmware.vcops.platform.api.model.common.result.ScheduleResult;
import com.vmware.vcops.platform.common.LDUID;

import java.util.Collection;
import java.util.Set;
import java.util.UUID;

public class MaintenanceScheduleSearchParam
		extends
		PaginationParam<MaintenanceScheduleSearchParam.MaintenanceScheduleField, ScheduleResult.ScheduleItem, UUID> {

	private static final long serialVersionUID = -6572686326981450348L;

	public enum MaintenanceScheduleField {
		UUID, NAME, START_TIME, END_TIME, LDU_ID
	}

	@Deprecated
	public Collection<ResourceKeyUuid> resourceKeyUuids;
	public Set<UUID> maintenanceShcheduleIds;
	public Set<LDUID> lduIds;
	public Set<String> names;

	@Override
	public MaintenanceScheduleField getDefaultSortByField() {
		return MaintenanceScheduleField.UUID;
	}

	@Override
	public PaginationEntryComparator<MaintenanceScheduleField, ScheduleResult.ScheduleItem, UUID> getComparator() {
		// A new comparator is built on each call from the current sort criteria, so criteria
		// changed after an earlier call take effect on the next one.
		return new MaintenanceScheduleComparator(getSortCriterias());
	}

}
