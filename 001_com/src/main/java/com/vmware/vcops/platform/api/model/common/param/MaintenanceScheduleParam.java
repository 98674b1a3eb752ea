/*
 * Describes a maintenance schedule: a key, start and end times, the schedule type info, a date
 * range or cycle count, and a time zone. The main constructor validates these and throws
 * IllegalArgumentException on bad input; uuid and lduIds are set afterwards through setters and
 * are not part of that check.
 */
package com.vmware.vcops.platform.api.model.common.param;

import com.vmware.vcops.platform.common.LDUID;
import com.vmware.vcops.platform.common.scheduletypeinfo.ScheduleTypeInfo;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

public class MaintenanceScheduleParam implements Serializable {

	private static final long serialVersionUID = 7914021872982989048L;

	public final String scheduleKey;
	public final long startTime;
	public final long endTime;
	public final ScheduleTypeInfo scheduleTypeInfo;
	public final long dateFrom;
	public final long dateTo;
	public final int cycleCount;
	public final String timeZone;
	public final boolean isBrowserTimeZone;

	@Deprecated
	public MaintenanceScheduleParam(String scheduleKey, long startTime, long endTime, ScheduleTypeInfo scheduleTypeInfo) {
		// Fills the newer fields with the current time as dateFrom, -1 for dateTo, a cycle count
		// of 2, an empty time zone and false, so the dateTo and cycleCount check passes.
		this(scheduleKey, startTime, endTime, scheduleTypeInfo, System.currentTimeMillis(), -1L, 2, "", false);

	}

    public MaintenanceScheduleParam(String scheduleKey, long startTime, long endTime, ScheduleTypeInfo scheduleTypeInfo,
                                    long dateFrom, long dateTo, int cycleCount, String timeZone, boolean isBrowserTimeZone) {
		if (scheduleKey == null || scheduleKey.isEmpty()) {
			throw new IllegalArgumentException("scheduleKey cannot be null or empty");
		}
		if (startTime < 0) {
			throw new IllegalArgumentException("startTime cannot be null");
		}
		if (endTime < 0) {
			throw new IllegalArgumentException("endTime cannot be null");
		}
		if (scheduleTypeInfo == null) {
			throw new IllegalArgumentException("dailyScheduleTypeInfo cannot be null");
		}
		// Throws only when both are negative; dateTo of -1 with cycleCount 2 passes, as does
		// dateTo 5000 with cycleCount -1, and two non-negative values pass too.
		if (dateTo < 0 && cycleCount<0) {
           throw new IllegalArgumentException("One and only of the the 'Date to' and 'cycle count' fields should be not null");
		}
        // A null zone is stored as an empty string, so the timeZone field is never null.
        if (timeZone== null) {
            timeZone = "";
        }
		this.scheduleTypeInfo = scheduleTypeInfo;
		this.scheduleKey = scheduleKey;
		this.startTime = startTime;
		this.endTime = endTime;
        this.dateFrom = dateFrom;
        this.dateTo = dateTo;
        this.cycleCount = cycleCount;
        this.timeZone = timeZone;
        this.isBrowserTimeZone = isBrowserTimeZone;
	}

	private UUID uuid;
	private Set<LDUID> lduIds;

	public void setUuid(UUID uuid) {
		this.uuid = uuid;
	}

	public UUID getUuid() {
		return uuid;
	}

	public void setLduIds(Set<LDUID> lduIds) {
		this.lduIds = lduIds;
	}

	public Set<LDUID> getLduIds() {
		return lduIds;
	}

}
