/*
 * Result carrying a single long time value that callers set through setTime.
 */
package com.vmware.vcops.platform.api.model.common.result.migration;

import com.vmware.vcops.platform.api.PlatformResult;
import com.vmware.vcops.platform.api.PlatformTracer;

public class TimeSyncResult extends PlatformResult {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 if it is never set, including after the error constructor.
	 */
	private long time;

	public TimeSyncResult(String errorMessage, PlatformTracer parentTracer) {
		super(errorMessage, parentTracer);
	}

	public TimeSyncResult() {
	}

	public void setTime(long currentTime) {
		this.time = currentTime;
	}

	public long getTime() {
		return this.time;
	}
}
