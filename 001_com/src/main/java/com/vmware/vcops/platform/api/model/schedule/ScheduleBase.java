/*
 * Base for stored schedules: a subclass supplies a key prefix, and the store key is that prefix
 * followed by the schedule's UUID, which is created on first request. Setting the start time also
 * derives its UTC hour and minute; getStartDate returns the UTC midnight of the start day and
 * getStartHourMin the offset into it. Equality uses the id when both sides have one, otherwise
 * name plus schedule type. Run bookkeeping such as cycle count and last and next run times is held
 * as plain values set by callers.
 */
package com.vmware.vcops.platform.api.model.schedule;

import com.vmware.statsplatform.persistence.globaldata.AbstractGlobalData;
import com.vmware.vcops.platform.common.scheduletypeinfo.ScheduleTypeInfo;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.UUID;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;

public abstract class ScheduleBase extends AbstractGlobalData {

	private static final long serialVersionUID = 5095381212763069213L;

	private UUID id;

	private String name;

	private String description;

	private ScheduleTypeInfo typeInfo;

	private long startTime;

	private int startHour;

	private int startMinute;

	private int cycleCount;

	private int expireCycle;

	private long expireAfter;

	private long lastRunAt;

	private long nextRunAt;

	private String timeZone = "";

	private boolean isBrowserTimeZone;

	private UUID modifiedBy;

	private long modificationTime;

	/**
	 * New schedules start enabled.
	 */
	private boolean isEnabled = true;

	public abstract String getKeyPrefix();

	/**
	 * Creates the key by the key prefix and uuid.
	 *
	 * @param keyPrefix
	 * @param uuid
	 * @return
	 */
	public static String constructKey(String keyPrefix, String uuid) {
		// Plain concatenation with no separator, e.g. prefix "sched_" and uuid "abc" give
		// "sched_abc"; a null prefix becomes the text "null" before the uuid.
		return keyPrefix + uuid;
	}

	@Override
	public String getUniqueKey() {
		// Storing the generated id fixes it, so later calls return the same key; from then on
		// equals and hashCode use the id instead of name and type.
		if (id == null) {
			id = UUID.randomUUID();
		}
		return constructKey(getKeyPrefix(), id.toString());
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public ScheduleTypeInfo getTypeInfo() {
		return typeInfo;
	}

	public void setTypeInfo(ScheduleTypeInfo typeInfo) {
		this.typeInfo = typeInfo;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
		// Keeps startHour and startMinute in step with startTime; calling setStartHour or
		// setStartMinute afterwards overrides them without changing startTime.
		setStartHourAndMin();
	}

	public int getStartHour() {
		return startHour;
	}

	public void setStartHour(int startHour) {
		this.startHour = startHour;
	}

	public int getStartMinute() {
		return startMinute;
	}

	public void setStartMinute(int startMinute) {
		this.startMinute = startMinute;
	}

	public int getCycleCount() {
		return cycleCount;
	}

	public void setCycleCount(int cycleCount) {
		this.cycleCount = cycleCount;
	}

	public int getExpireCycle() {
		return expireCycle;
	}

	public void setExpireCycle(int expireCycle) {
		this.expireCycle = expireCycle;
	}

	public long getExpireAfter() {
		return expireAfter;
	}

	public void setExpireAfter(long expireAfter) {
		this.expireAfter = expireAfter;
	}

	public long getLastRunAt() {
		return lastRunAt;
	}

	public void setLastRunAt(long lastRunAt) {
		this.lastRunAt = lastRunAt;
	}

	public long getNextRunAt() {
		return nextRunAt;
	}

	public void setNextRunAt(long nextRunAt) {
		this.nextRunAt = nextRunAt;
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	public boolean isBrowserTimeZone() {
		return isBrowserTimeZone;
	}

	public void setBrowserTimeZone(boolean isBrowserTimeZone) {
		this.isBrowserTimeZone = isBrowserTimeZone;
	}

	public long getStartDate() {
		// Uses UTC, not the timeZone field, the same zone setStartHourAndMin uses.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("utc"));
		cal.setTimeInMillis(getStartTime());

		// Truncates to the start of the UTC day, e.g. 90,000,000 ms becomes 86,400,000 ms.
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		return cal.getTimeInMillis();
	}

	public long getStartHourMin() {
		// The products are computed in int before widening; e.g. hour 13 and minute 45 give
		// 46,800,000 + 2,700,000 = 49,500,000 ms. When both fields were derived by setStartTime,
		// getStartDate() plus this value equals startTime truncated to the minute.
		long hourInMilli = getStartHour() * 3600000;
		long minuteInMilli = getStartMinute() * 60000;

		return hourInMilli + minuteInMilli;
	}

	/**
	 * Increase the cycle count and return it.
	 *
	 * @return
	 */
	public int increaseCycleCount() {
		// Increments before returning, so the first call on a fresh schedule returns 1.
		this.cycleCount++;
		return cycleCount;
	}

	public UUID getModifiedBy() {
		return modifiedBy;
	}

	public void setModifiedBy(UUID modifiedBy) {
		this.modifiedBy = modifiedBy;
	}

	public long getModificationTime() {
		return modificationTime;
	}

	public void setModificationTime(long modificationTime) {
		this.modificationTime = modificationTime;
	}

	public boolean isEnabled() {
		return isEnabled;
	}

	public void setIsEnabled(boolean isEnabled) {
		this.isEnabled = isEnabled;
	}

	private void setStartHourAndMin() {
		// The hour and minute are UTC clock values, so they pair with getStartDate rather than
		// with the timeZone field.
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("utc"));
		cal.setTimeInMillis(this.startTime);

		setStartHour(cal.get(Calendar.HOUR_OF_DAY));
		setStartMinute(cal.get(Calendar.MINUTE));
	}

	@Override
	public boolean equals(Object obj) {

		if (obj == null) {
			return false;
		}

		if (obj == this) {
			return true;
		}

		// Requires the exact same class, so instances of two different subclasses are never equal,
		// even with the same id.
		if (obj.getClass() != getClass()) {
			return false;
		}

		ScheduleBase that = (ScheduleBase) obj;

		EqualsBuilder builder = new EqualsBuilder();

		// If they are set, check the id.
		if (getId() != null && that.getId() != null) {
			// The id is compared only when both sides have one; if either lacks it, name and
			// schedule type decide, even if the other side has an id.
			builder.append(getId(), that.getId());
		} else {
			// If the ids are not set, check name and type.
			builder.append(getName(), that.getName());
			// A missing typeInfo counts as a null type, so two schedules with the same name and no
			// typeInfo compare equal.
			builder.append(getTypeInfo() == null ? null : getTypeInfo().getScheduleType(),
					that.getTypeInfo() == null ? null : that.getTypeInfo().getScheduleType());
		}

		return builder.isEquals();
	}

	@Override
	public int hashCode() {
		// Mirrors equals: objects with ids hash by id alone, and objects without ids hash by name
		// and schedule type.
		HashCodeBuilder builder = new HashCodeBuilder(15, 29);
		if (getId() == null) {
			// If the id is not set, use name and type.
			builder.append(getName()).append(getTypeInfo() == null ? null : getTypeInfo().getScheduleType());
		} else {
			builder.append(getId());
		}

		return builder.toHashCode();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("Schedule [");
		sb.append("uuid=").append(getId());
		sb.append(" name=").append(getName());
		// The type part is left out entirely when typeInfo is null, rather than printed as null.
		if (getTypeInfo() != null) {
			sb.append(" type=").append(getTypeInfo().getScheduleType());
		}
		sb.append(" startOn=").append(getStartTime());
		sb.append("]");
		return sb.toString();
	}
}
