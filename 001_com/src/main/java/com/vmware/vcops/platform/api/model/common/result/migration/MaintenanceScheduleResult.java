/*
 * Result collecting a UuidResult per schedule id and folding their outcomes into the status checks
 * inherited from PlatformResult. addResult records each entry and raises one of two flags. The
 * overridden status methods combine those flags with the superclass's own status.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.result.UuidResult;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class MaintenanceScheduleResult extends PlatformResult {

	private static final long serialVersionUID = 952603962032984296L;

	private Map<Integer, UuidResult> results;
	/**
	 * Set once any added entry did not succeed completely, and never cleared afterwards.
	 */
	private boolean anyFailures = false;
	private boolean anySuccesses = false;

	public MaintenanceScheduleResult() {
		super();
	}

	public MaintenanceScheduleResult(PlatformTracer tracer) {
		super(tracer);
	}

	public MaintenanceScheduleResult(PlatformError error, PlatformTracer tracer) {
		super(error, tracer);
	}

	public MaintenanceScheduleResult(String errorMessage,
			PlatformTracer parentTracer) {
		super(errorMessage, parentTracer);
	}

	@Override
	public boolean anyFailure() {
		return super.anyFailure() || anyFailures;
	}

	@Override
	public boolean isFailedCompletely() {
		// Example: if one entry failed and none succeeded, anyFailures is true and anySuccesses is
		// false, so the result counts as failed completely even when the superclass state does
		// not.
		return super.isFailedCompletely() || (anyFailures && !anySuccesses);
	}

	@Override
	public boolean isSucceededCompletely() {
		return super.isSucceededCompletely() && !anyFailures;
	}

	@Override
	public boolean isSucceededPartially() {
		// Partial success also needs at least one fully successful entry, so with no entries added
		// this returns false.
		return super.isSucceededPartially() && anySuccesses;
	}

	public Map<Integer, UuidResult> getResults() {
		// The map is created lazily, so a result with no entries returns an immutable empty map.
		if (results == null) {
			return Collections.emptyMap();
		}
		return results;
	}

	public void addResult(Integer scheduleId5x, UuidResult addResult) {
		if (results == null) {
			results = new HashMap<Integer, UuidResult>();
		}
		// Anything short of complete success, partial success included, counts as a failure here.
		// A repeated schedule id replaces the stored entry, but both flags keep their earlier
		// values.
		if (addResult.isSucceededCompletely()) {
			anySuccesses = true;
		} else {
			anyFailures = true;
		}
		results.put(scheduleId5x, addResult);
	}

}
