/*
 * Result reporting a metrics rollup's status together with total and processed counts, from which
 * a percentage is derived. Error constructors set the status to FAILED and both counts to zero.
 * merge adds another progress's counts to this one. It also switches this status to STARTED when
 * the other progress is STARTED and this one differs.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.vmware.vcops.common.l10n.LocalizedMsg;
import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class MetricsRollupProgress extends PlatformResult {

	private static final long serialVersionUID = -5034753929065464973L;

	private RollupStatus status;
	private int totalCount;
	private int processedCount;

	public MetricsRollupProgress(RollupStatus status, int totalCount, int processedCount, PlatformTracer tracer) {
		super(tracer);
		this.status = status;
		this.totalCount = totalCount;
		this.processedCount = processedCount;
	}

	public MetricsRollupProgress(String errorMessage, PlatformTracer tracer) {
		super(errorMessage, tracer);
		this.status = RollupStatus.FAILED;
		this.processedCount = 0;
		this.totalCount = 0;
	}

	public MetricsRollupProgress(LocalizedMsg localizedMessage, PlatformTracer tracer) {
		super(localizedMessage, tracer);
		this.status = RollupStatus.FAILED;
		this.processedCount = 0;
		this.totalCount = 0;
	}

	public RollupStatus getStatus() {
		return status;
	}

	public void setStatus(RollupStatus status) {
		this.status = status;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getProcessedCount() {
		return processedCount;
	}

	public void setProcessedCount(int processedCount) {
		this.processedCount = processedCount;
	}

	public int getProgress() {
		// Guards against division by zero, so a progress with no total reports 0.
		if (totalCount == 0) {
			return 0;
		}
		// Multiplying by a long first avoids int overflow, and the division truncates; for
		// example, 2 processed of 3 gives 200 / 3 = 66.
		return (int)(100L * processedCount / totalCount);
	}

	@Override
	public void merge(PlatformResult obj) {
		if (obj instanceof MetricsRollupProgress) {
			MetricsRollupProgress metricsRollupProgress = (MetricsRollupProgress)obj;
			totalCount += metricsRollupProgress.getTotalCount();
			processedCount += metricsRollupProgress.getProcessedCount();

			// Only an incoming STARTED changes this status; any other differing status leaves it
			// unchanged, so SUCCESS merged into FAILED stays FAILED.
			if (!status.equals(metricsRollupProgress.getStatus())) {
				switch (metricsRollupProgress.getStatus()) {
				case STARTED:
					status = RollupStatus.STARTED;
					break;

				default:
					break;
				}
			}
		}
		// Unlike the type-checked fields above, the superclass merge runs for every argument,
		// including other result types.
		super.merge(obj);
	}

	public static enum RollupStatus { 
		NOT_STARTED,
		STARTING,
		STARTED,
		INTERRUPTED,
		SUCCESS,
		FAILED;
	}
}
