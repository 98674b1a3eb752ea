/*
 * Mutable serializable filter holding a name, a duration with its TimeUnit, and an ExcludeFilter
 * choice; every field stays null until it is set.
 */
package com.vmware.vcops.platform.api.model.onlineCapacity.reclaim;

import java.io.Serializable;
import java.util.concurrent.TimeUnit;

public class ReclaimableEntityFilter implements Serializable{

    /**
     * Chooses whether excluded or non-excluded entities are wanted.
     */
    public enum ExcludeFilter  { EXCLUDED, NON_EXCLUDED}

    private String name;
    private Long duration;
    private TimeUnit durationUnit;
    private ExcludeFilter excludeFilter;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getDuration() {
        return duration;
    }

    /**
     * Amount and unit are set together, so a duration is never stored without its unit; passing
     * nulls clears both.
     */
    public void setDuration(Long duration, TimeUnit durationUnit) {
        this.duration = duration;
        this.durationUnit = durationUnit;
    }

    public TimeUnit getDurationUnit() {
        return durationUnit;
    }

	public ExcludeFilter getExcludeFilter() {
		return excludeFilter;
	}

	public void setExcludeFilter(ExcludeFilter excludeFilter) {
		this.excludeFilter = excludeFilter;
	}

}
