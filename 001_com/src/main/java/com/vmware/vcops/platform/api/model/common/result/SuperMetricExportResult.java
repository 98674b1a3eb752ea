/*
 * Carries exported SuperMetric data back to the caller, or an error with no data.
 */
package com.vmware.vcops.platform.api.model.common.result;

import com.vmware.vcops.platform.api.PlatformError;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;
import com.vmware.vcops.platform.api.model.common.param.SuperMetricImportParam;

/**
 * Used to return a {@link SuperMetricImportParam.SuperMetricExportImportData} holding exported SuperMetrics.
 */
public class SuperMetricExportResult extends PlatformResult {
	private static final long serialVersionUID = -5629177395412721773L;

	public final SuperMetricImportParam.SuperMetricExportImportData data;

	public SuperMetricExportResult(SuperMetricImportParam.SuperMetricExportImportData expData) {
		this.data = expData;
    }

	public SuperMetricExportResult(PlatformError perr, PlatformTracer tracer) {
		super(perr, tracer);
		// An error result has null data, so callers must handle null on this path.
		this.data = null;
	}
}
