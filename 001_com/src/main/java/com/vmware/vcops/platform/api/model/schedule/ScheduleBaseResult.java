/*
 * Carries the schedules produced by a schedule operation together with the status inherited from
 * PlatformResult. The list starts empty, so addSchedule works without a prior setSchedules.
 */
package com.vmware.vcops.platform.api.model.schedule;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ScheduleBaseResult<T extends ScheduleBase> extends PlatformResult{

	private List<T> schedules = new ArrayList<T>();

	public ScheduleBaseResult(PlatformTracer tracer) {
		super(tracer);
	}

	public List<T> getSchedules() {
		return schedules;
	}

	public void addSchedule(T schedule) {
		schedules.add(schedule);
	}

	@SuppressWarnings("unchecked")
	public void setSchedules(Collection<T> schedules) {
		// A List argument is kept as given, so later changes by the caller show through; any other
		// collection is copied into a new ArrayList, and a null argument makes that copy throw
		// NullPointerException.
		if (schedules instanceof List) {
			this.schedules = (List<T>) schedules;
		} else {
			this.schedules = new ArrayList<T>(schedules);
		}
	}
}
