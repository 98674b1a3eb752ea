/*
 * Declares create, read, update and delete operations for schedules, each returning a
 * ScheduleBaseResult typed by the caller's schedule subtype. Lookups and deletes take a schedule
 * type name with uuid strings, and a metadata map selects schedules.
 */
package com.vmware.vcops.platform.api.model.schedule;

import java.util.Map;
import java.util.Set;

public interface IScheduleService {

	<T extends ScheduleBase> ScheduleBaseResult<T> createSchedule(T schedule);

	<T extends ScheduleBase> ScheduleBaseResult<T> getSchedule(String scheduleTypeName, String uuid);

	<T extends ScheduleBase> ScheduleBaseResult<T> updateSchedule(T schedule);

	<T extends ScheduleBase> ScheduleBaseResult<T> getAllSchedules();

	<T extends ScheduleBase> ScheduleBaseResult<T> deleteSchedule(String scheduleTypeName, String uuid);

	<T extends ScheduleBase> ScheduleBaseResult<T> deleteSchedules(String scheduleTypeName, Set<String> uuids);

	<T extends ScheduleBase> ScheduleBaseResult<T> getSchedulesByMetadata(Map<String, String> metadata);

}
