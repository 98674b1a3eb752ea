/*
 * Accumulates request counters and response-time statistics for one Casa slice, and also serves as
 * the JSON body for those metrics. Every read and update is synchronized on the instance, and the
 * copy constructor takes the source's lock, so a copy is a consistent snapshot even while requests
 * keep updating the original. Callers record work through informRequestResponse and pegEvent, read
 * it through the getters, and clear it with reset, which also restarts the elapsed-time clock.
 */
package com.vmware.vcops.casa.sysadmin.metrics;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

/**
 * Managed data for a Casa slice.
 */
@JsonPropertyOrder({
	"total_request_count",
	"average_response_time_ms"
}) 
public class CasaMBean {
	// Events counted separately from responses; pegEvent maps each constant to its own counter.
	public static enum Event {
		FAILED_AUTHENTICATION,
		FAILED_AUTHORIZATION,
	};
	@JsonProperty("total_request_count")
	private long totalRequestCount;
	// Sum of every recorded response time, kept only to derive the average; unlike the other
	// counters it has no JSON property annotation.
	private long totalResponseTimeMs;
	@JsonProperty("minimum_response_time_ms")
	private long minimumResponseTimeMs;
	@JsonProperty("maximum_response_time_ms")
	private long maximumResponseTimeMs;
	@JsonProperty("server_error_count")
	private long serverErrorCount;
	@JsonProperty("failed_authentication_count")
	private long failedAuthenticationCount;
	@JsonProperty("failed_authorization_count")
	private long failedAuthorizationCount;
	@JsonProperty("metrics_start_time")
	private long metricsStartTime;
	// Starting value for the minimum. Any real response time is smaller, so the first recorded one
	// replaces it, and the getter reads this value as no data.
	private final static long maxSentinel = Long.MAX_VALUE;
	
	// A new bean starts in the same zeroed state, with the current time as its start, as after
	// reset.
	public CasaMBean() {
		reset();
	}
	
	// Copies every field while holding the source's lock, so no update can land halfway through
	// the copy. The new bean keeps the source's start time rather than taking a new one.
	public CasaMBean(CasaMBean from) {
		synchronized (from) {
			totalRequestCount = from.totalRequestCount;
			totalResponseTimeMs = from.totalResponseTimeMs;
			minimumResponseTimeMs = from.minimumResponseTimeMs;
			maximumResponseTimeMs = from.maximumResponseTimeMs;
			serverErrorCount = from.serverErrorCount;
			failedAuthenticationCount = from.failedAuthenticationCount;
			failedAuthorizationCount = from.failedAuthorizationCount;
			metricsStartTime = from.metricsStartTime;
		}
	}

	// Zeroes the counters, puts the minimum back to the sentinel and restarts the clock, so
	// elapsed time and averages then cover only what follows.
	public synchronized void reset() {
		totalRequestCount=0;
		totalResponseTimeMs=0;
		minimumResponseTimeMs=maxSentinel;
		maximumResponseTimeMs=0;
		serverErrorCount=0;
		failedAuthenticationCount=0;
		failedAuthorizationCount=0;
		metricsStartTime=System.currentTimeMillis();
	}

	public synchronized long getTotalRequestCount() {
		return totalRequestCount;
	}

	@JsonProperty("average_response_time_ms")
	public synchronized long getAverageResponseTimeMs() {
		// With no requests the average is reported as 0 instead of dividing by zero.
		if (totalRequestCount==0) {
			return 0;
		}
		// Integer division truncates: 3 requests totaling 250 ms report 83.
		return totalResponseTimeMs / totalRequestCount;
	}

	public synchronized long getMinimumResponseTimeMs() {
		// Still at the sentinel means nothing was recorded since the last reset, which is reported
		// as 0.
		if (minimumResponseTimeMs == maxSentinel) {
			return 0;
		}
		return minimumResponseTimeMs;
	}

	public synchronized long getMaximumResponseTimeMs() {
		return maximumResponseTimeMs;
	}

	public synchronized long getServerErrorCount() {
		return serverErrorCount;
	}

	public synchronized long getFailedAuthenticationCount() {
		return failedAuthenticationCount;
	}

	public synchronized long getFailedAuthorizationCount() {
		return failedAuthorizationCount;
	}

	public synchronized long getMetricsStartTime() {
		return metricsStartTime;
	}

	@JsonProperty("metrics_elapsed_time_ms")
	public synchronized long computeMetricsElapsedTimeMs() {
		return System.currentTimeMillis() - metricsStartTime;
	}

	public synchronized void pegEvent(Event event) {
		// A null event throws NullPointerException here, before any counter changes.
		if (event.equals(Event.FAILED_AUTHENTICATION)) {
			++failedAuthenticationCount;
		} else if (event.equals(Event.FAILED_AUTHORIZATION)) {
			++failedAuthorizationCount;
		}
	}

	public synchronized void informRequestResponse(int responseTimeMs,
			int statusCode) {
		// The check runs before any counter moves, so a rejected call leaves the bean unchanged.
		if (responseTimeMs < 0) {
			throw new IllegalArgumentException("responseTimeMs="
					+ responseTimeMs + " is negative");
		}
		++totalRequestCount;
		totalResponseTimeMs += responseTimeMs;
		// The first recorded time always beats the sentinel. For example, 40 then 25 leaves the
		// minimum at 25 and the maximum at 40.
		if (responseTimeMs < minimumResponseTimeMs) {
			minimumResponseTimeMs = responseTimeMs;
		}
		if (responseTimeMs > maximumResponseTimeMs) {
			maximumResponseTimeMs = responseTimeMs;
		}
		// A status in the checked server-error range also increments serverErrorCount; other
		// statuses affect only the timing totals.
		if (statusCode >= 500 && statusCode < 599) {
			++serverErrorCount;
		}
	}

	@Override
	public boolean equals(Object other) {
		boolean result = false;
		if (other != null && other instanceof CasaMBean) {
			CasaMBean oth = (CasaMBean) other;
			result = totalRequestCount == oth.totalRequestCount
					&& totalResponseTimeMs == oth.totalResponseTimeMs
					&& minimumResponseTimeMs == oth.minimumResponseTimeMs
					&& maximumResponseTimeMs == oth.maximumResponseTimeMs
					&& serverErrorCount == oth.serverErrorCount
					&& failedAuthenticationCount == oth.failedAuthenticationCount
					&& failedAuthorizationCount == oth.failedAuthorizationCount
					&& metricsStartTime == oth.metricsStartTime;
		}
		return result;
	}

	@Override
	public int hashCode() {
		int result = 17;
		result = 31 * result + ((int) (totalRequestCount ^ (totalRequestCount >>> 32)));
		result = 31 * result + ((int) (totalResponseTimeMs ^ (totalResponseTimeMs >>> 32)));
		result = 31 * result + ((int) (minimumResponseTimeMs ^ (minimumResponseTimeMs >>> 32)));
		result = 31 * result + ((int) (maximumResponseTimeMs ^ (maximumResponseTimeMs >>> 32)));
		result = 31 * result + ((int) (serverErrorCount ^ (serverErrorCount >>> 32)));
		result = 31 * result + ((int) (failedAuthenticationCount ^ (failedAuthenticationCount >>> 32)));
		result = 31 * result + ((int) (failedAuthorizationCount ^ (failedAuthorizationCount >>> 32)));
		result = 31 * result + ((int) (metricsStartTime ^ (metricsStartTime >>> 32)));
		return result;
	}

	@Override
	public synchronized String toString() {
		return getClass().getName() + ": requests=" + totalRequestCount + ", metrics start time="
				+ metricsStartTime + ", more....";
	}

}
