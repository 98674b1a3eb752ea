/*
 * Extends the generic schedule service with calls typed to ActionSchedule: internal update,
 * internal delete by schedule key, search by action type parameters, and filtering of schedules by
 * resource access.
 */
package com.vmware.vcops.platform.api.model.action;

import com.vmware.vcops.platform.api.model.schedule.IScheduleService;
import com.vmware.vcops.platform.api.model.schedule.ScheduleBaseResult;

import java.util.List;
import java.util.Set;

public interface IActionScheduleService extends IScheduleService {

	public ScheduleBaseResult<ActionSchedule> updateScheduleInternal(ActionSchedule actionSchedule);

	public ScheduleBaseResult<ActionSchedule> deleteSchedulesInternal(Set<String> scheduleKeys);

	public ScheduleBaseResult<ActionSchedule> getActionSchedules(ActionScheduleSearchParam param);

    Set<ActionSchedule> filterActionScheduleWithNonAccessibleResource(List<ActionSchedule> schedules);
}
