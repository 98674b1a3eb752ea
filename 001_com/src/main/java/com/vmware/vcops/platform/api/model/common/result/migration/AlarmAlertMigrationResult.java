/*
 * Adds no fields of its own. Success is a result built with the no-arg constructor; failure is one
 * built from an error message and the parent tracer.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

/**
 * Result of IMigrationApi.migrateAlarmAlerts; failures are carried as PlatformResult errors.
 */
public class AlarmAlertMigrationResult extends PlatformResult {

	private static final long serialVersionUID = 1L;

	public AlarmAlertMigrationResult(String errorMessage, PlatformTracer parentTracer) {
		super(errorMessage, parentTracer);
	}

	public AlarmAlertMigrationResult() {
	}
}
