/*
 * A PlatformResult that reports a database status as UP, DOWN or MAYBE. It can also carry a count
 * of failed connections and the time stamp of the last successful connection.
 */
package com.vmware.vcops.platform.api.model.common.info;

import com.vmware.vcops.platform.api.PlatformResult;

public class MasterXDBInfo extends PlatformResult {

	private static final long serialVersionUID = 1037073370677287244L;

	public enum Status {
		UP, DOWN, MAYBE
	}

	private Status dbStatus;

	/**
	 * Boxed so they stay null when the object is built by the no-argument or status-only
	 * constructor; only the three-argument constructor or the setters fill them.
	 */
	private Integer failedConnectionCount;
	private Long lastSuccessfulConnectionTimeStamp;

	public MasterXDBInfo() {
	}

	public MasterXDBInfo(Status dbStatus) {
		this.dbStatus = dbStatus;
	}

	public MasterXDBInfo(Status dbStatus, long lastSuccessfulConnectionTimeStamp, int failedConnectionCount) {
		this.dbStatus = dbStatus;
		this.lastSuccessfulConnectionTimeStamp = lastSuccessfulConnectionTimeStamp;
		this.failedConnectionCount = failedConnectionCount;
	}

	public Status getDbStatus() {
		return dbStatus;
	}

	public Integer getFailedConnectionCount() {
		return failedConnectionCount;
	}

	public Long getLastSuccessfulConnectionTimeStamp() {
		return lastSuccessfulConnectionTimeStamp;
	}

	public void setDbStatus(Status dbStatus) {
		this.dbStatus = dbStatus;
	}

	public void setFailedConnectionCount(Integer failedConnectionCount) {
		this.failedConnectionCount = failedConnectionCount;
	}

	public void setLastSuccessfulConnectionTimeStamp(Long lastSuccessfulConnectionTimeStamp) {
		this.lastSuccessfulConnectionTimeStamp = lastSuccessfulConnectionTimeStamp;
	}

}
