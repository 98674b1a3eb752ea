/*
 * Holds the inputs for a property root-cause query: a resource scope, a time window, a result cap
 * and an optional flag for excluding consequences, all fixed at construction and read through
 * getters.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unused")
public class RCAPropertyParam implements Serializable {

	private static final long serialVersionUID = -8780612627619011982L;
	/**
	 * Cap used by the three-argument constructor; it is public and not final, so a change affects
	 * every instance built afterwards.
	 */
	public static int MAX_ENTRY_COUNT = 500;
    public static final int COUNT_TO_SKIP = 50;
	private Set<UUID> resourcesUnderScope;
	private long startTime;
	private long endTime;
	private Integer entryCount;
	private Boolean excludeConsequences;
	
	public RCAPropertyParam(Set<UUID> resourcesUnderScope, long startTime,
			long endTime) {
		this(resourcesUnderScope, startTime, endTime, MAX_ENTRY_COUNT, null);
	}

	public RCAPropertyParam(Set<UUID> resourcesUnderScope, long startTime,
			long endTime, Integer entryCount, Boolean excludeConsequences) {
		// The caller's set is stored as given, and the time window is not checked here.
		this.resourcesUnderScope = resourcesUnderScope;
		this.startTime = startTime;
		this.endTime = endTime;
		this.entryCount = entryCount;
		this.excludeConsequences = excludeConsequences;
	}

	public Set<UUID> getResourcesUnderScope() {
		return resourcesUnderScope;
	}

	public long getStartTime() {
		return startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public Integer getEntryCount() {
		return entryCount;
	}

	public Boolean getExcludeConsequences() {
		return excludeConsequences;
	}
	
}
