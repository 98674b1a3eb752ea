/*
 * Carries the inputs for a metric root-cause query: a primary resource, the resources in scope, a
 * time window, optional exclusion flags, a result cap and optional change-point settings. The full
 * constructor copies the scope set and adds the primary resource to that copy. It then rejects a
 * window whose start is after its end. The short constructor delegates to it with a cap of 20 and
 * null flags. The nested settings type clamps its inputs to non-negative, bounded values.
 */
package com.vmware.vcops.platform.api.model.common.param;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

@SuppressWarnings("unused")
public class RCAMetricParam implements Serializable {

	private static final long serialVersionUID = 307291486631477183L;
	/**
	 * Entry cap that the four-argument constructor passes to the full one.
	 */
	private static int MAX_ENTRY_COUNT = 20;
	private final UUID resourceUUID;
	private Set<UUID> resourcesUnderScope;
	private long startTime;
	private long endTime;
	private Boolean excludeInstanceMetrics;
	private Boolean excludeConsequences;
	private Integer entryCount;
	private ChangePointDetectionParam cpdParam;

	public static class ChangePointDetectionParam implements Serializable {
		public double metricChangeThreshold;
		public int window_size_percent;
		public int step_percent;
		
		public ChangePointDetectionParam(double metricChangeThreshold, int window_size_percent, int step_percent) {
			validateSettings(metricChangeThreshold, window_size_percent, step_percent);
		}

		private void validateSettings(double metricChangeThreshold,
				int window_size_percent_arg, int step_percent_arg) {
			//Do some crude validation of these parameters
			//choose the absolute values to remove it being negative
			window_size_percent_arg = Math.abs(window_size_percent_arg);
			// Example: an argument of -70 becomes 70 and is then capped to 50, while 30 stays 30.
			this.window_size_percent = window_size_percent_arg > 50 ? 50 : window_size_percent_arg;
			step_percent_arg = Math.abs(step_percent_arg);
			// The step is capped at 100 after the sign is removed, so -120 becomes 100.
			this.step_percent = step_percent_arg > 100 ? 100 : step_percent_arg;
			// Only the sign is removed; the threshold has no upper bound.
			this.metricChangeThreshold = Math.abs(metricChangeThreshold);
			
		}
	}
	
	public RCAMetricParam(UUID resourceUUID, Set<UUID> resourcesUnderScope,
						  long startTime, long endTime) {
		// The exclusion flags and the change-point settings stay null; only the entry cap gets a
		// default.
		this(resourceUUID, resourcesUnderScope, startTime, endTime, null, null, MAX_ENTRY_COUNT, null);
	}

	public RCAMetricParam(UUID resourceUUID, Set<UUID> resourcesUnderScope,
			long startTime, long endTime, Boolean excludeInstanceMetrics,
			Boolean excludeConsequences, Integer entryCount, ChangePointDetectionParam cpdParam) {
		this.resourceUUID = resourceUUID;
		// Copying keeps the caller's set unchanged by the add below; a null set throws
		// NullPointerException here, from the HashSet constructor.
		this.resourcesUnderScope = new HashSet<UUID>(resourcesUnderScope);
		// The primary resource is always in scope; if the caller already listed it, the set
		// ignores the duplicate.
		this.resourcesUnderScope.add(resourceUUID);
		this.startTime = startTime;
		this.endTime = endTime;
		// Equal start and end pass. The fields are already set when this runs, but the exception
		// still stops construction.
		if (startTime > endTime){
			throw new IllegalArgumentException(
					"Start time cannot be greater than end time");
		}
		
		this.excludeInstanceMetrics = excludeInstanceMetrics;
		this.excludeConsequences = excludeConsequences;
		this.entryCount = entryCount;
		this.cpdParam = cpdParam;
	}

	public UUID getResourceUUID() {
		return resourceUUID;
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

	public Boolean getExcludeInstanceMetrics() {
		return excludeInstanceMetrics;
	}

	public Boolean getExcludeConsequences() {
		return excludeConsequences;
	}

	public Integer getEntryCount() {
		return entryCount;
	}
	
	public ChangePointDetectionParam getCpdParam() {
		return cpdParam;
	}

}
